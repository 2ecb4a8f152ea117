/*
 * Holds the API credentials, endpoint addresses and media path prefixes as public static non-final
 * strings, so any class reads them directly and any code can reassign them at runtime before
 * requests are built.
 */
package dictionary.english.applearningac_premium.utils;

public class AppConfig {
    /**
     * Non-final like the addresses below, so these values can be reassigned at runtime.
     */
    public static String appKey = "YOUR_API_KEY";
    public static String appSecret = "YOUR_API_KEY";
    public static String topWordsKey = "TOP_WORDS_KEY";

    /**
     * Every endpoint and media prefix the code calls; the start and the tests point them at the local
     * stand-in server.
     */
    public static String dictionaryUrl = "https://api.example/api/dictionaries/longmen/oxfords/contents";
    public static String collocationUrl = "https://api.example/api/collocations/contents";
    public static String storeListUrl = "https://api.example/api/longman/store/list";
    public static String translateUrl = "https://api.example/api/translates";
    public static String translateMp3Url = "https://api.example/api/translates/mp3s";
    /**
     * The token, version, content and culture endpoints share one host and the same ldoce6
     * dictionary path.
     */
    public static String tokenUrl = "https://v2.dictionary-api.example/api/oauth/token";
    public static String versionUrl = "https://v2.dictionary-api.example/api/dictionaries/ldoce6/version";
    public static String contentUrl = "https://v2.dictionary-api.example/api/dictionaries/ldoce6/content";
    public static String cultureUrl = "https://v2.dictionary-api.example/api/dictionaries/ldoce6/culture/content";
    public static String homeUrl = "https://api.dictionary.example/api/dictionaries/ldoce6/home";
    public static String moreAppUrl = "https://v2.dictionary-api.example/api/moreapp/list";
    /**
     * The media fields are prefixes ending in a slash, so a file name is appended directly to form
     * the full address.
     */
    public static String ldoce6Mp3Url = "https://media.dictionary-files.example/resources/longman/ldoce6/mp3/";
    public static String ldoce6ThumbnailsUrl = "https://media.dictionary-files.example/resources/longman/ldoce6/images/thumbnails/";
    public static String englishMp3Url = "https://media.wordbook.example/resources/longman/english/mp3/";
    public static String englishImagesUrl = "https://media.wordbook.example/resources/longman/english/images/";
    public static String collocationsMp3Url = "https://media.example/resources/longman/english/collocations/";
}

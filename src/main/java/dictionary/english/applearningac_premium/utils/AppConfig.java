package dictionary.english.applearningac_premium.utils;

public class AppConfig {
    /**
     * Both keys hold the same placeholder value; real credentials must be set before any API call.
     */
    public static String appKey = "YOUR_API_KEY";
    public static String appSecret = "YOUR_API_KEY";

    /**
     * All endpoints are plain HTTP on the same host.
     */
    public static String dictionaryUrl = "http://api.example/api/dictionaries/longmen/oxfords/contents";
    public static String collocationUrl = "http://api.example/api/collocations/contents";
    public static String storeListUrl = "http://api.example/api/longman/store/list";
    public static String translateUrl = "http://api.example/api/translates";
    public static String translateMp3Url = "http://api.example/api/translates/mp3s";
}

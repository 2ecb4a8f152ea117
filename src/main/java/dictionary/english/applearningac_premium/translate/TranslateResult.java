/*
 * Carries one reply from the translation service as plain fields; readers use getStatus to decide
 * whether getTranslatedText holds a usable result, and getTranslationId for the reply's id.
 */
package dictionary.english.applearningac_premium.translate;

/**
 * One translation reply; status "success" marks a usable translation.
 */
public class TranslateResult {
    String status;
    String originalText;
    String translatedText;
    String translationId;
    String uriSlug;
    String seoDirectoryUrl;

    public TranslateResult() {

    }

    /**
     * All six values are positional Strings, so a caller's argument order must match this one.
     */
    public TranslateResult(String _status, String _originalText, String _translatedText, String _translationId, String _uriSlug, String _seoDirectoryUrl) {
        status = _status;
        originalText = _originalText;
        translatedText = _translatedText;
        translationId = _translationId;
        uriSlug = _uriSlug;
        seoDirectoryUrl = _seoDirectoryUrl;
    }

    public String getStatus() { return status; }

    public String getTranslatedText() { return translatedText; }

    public String getTranslationId() { return translationId; }
}

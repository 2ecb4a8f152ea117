package dictionary.english.applearningac_premium.model;

/**
 * One sense page: a menu title and its HTML content.
 */
public class Exercise {
    String title;
    String content;

    public Exercise() {

    }

    /**
     * Built from a thesaurus_word row: title first, then content.
     */
    public Exercise(String _title, String _content) {
        title = _title;
        content = _content;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}

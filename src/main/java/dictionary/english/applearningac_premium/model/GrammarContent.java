package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A grammar lesson of a category; the list query leaves content "" and the detail query sets it.
 */
public class GrammarContent implements Serializable {
    int id;
    String title;
    GrammarCategory category;
    /**
     * "" after the list query; setContent must fill it before the lesson is shown.
     */
    String content;

    public GrammarContent() {

    }

    public GrammarContent(int _id, String _title, GrammarCategory _category, String _content) {
        id = _id;
        title = _title;
        category = _category;
        content = _content;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public GrammarCategory getCategory() { return category; }

    public String getContent() { return content; }

    /**
     * Changes this object in place, so every holder of it sees the new content.
     */
    public void setContent(String text) { content = text; }
}

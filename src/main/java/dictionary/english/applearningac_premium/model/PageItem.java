/*
 * Plain holder of one unit row together with its TestCategory; name, content and checked can be
 * read back, and the other fields are kept without accessors.
 */
package dictionary.english.applearningac_premium.model;

/**
 * One study unit of a category; getName is the title and getContent the unit's HTML.
 */
public class PageItem {
    int id;
    TestCategory category;
    String title;
    String code;
    String content;
    String type;
    String score;
    /**
     * Fixed at construction, since the class has no setter for it.
     */
    boolean checked;

    public PageItem() {

    }

    public PageItem(int _id, TestCategory _category, String _title, String _code, String _content, String _type, String _score, boolean _checked) {
        id = _id;
        category = _category;
        title = _title;
        code = _code;
        content = _content;
        type = _type;
        score = _score;
        checked = _checked;
    }

    public String getName() { return title; }

    public String getContent() { return content; }

    public boolean isChecked() { return checked; }
}

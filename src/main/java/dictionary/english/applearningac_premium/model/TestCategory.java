/*
 * Serializable holder for a category row that PageItem refers to; id and name can be read back,
 * while code and parentId are kept without accessors.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A study/test category; getTitle is the name under another name.
 */
public class TestCategory implements Serializable {
    int id;
    String name;
    String code;
    int parentId;

    public TestCategory() {

    }

    public TestCategory(int _id, String _name, String _code, int _parentId) {
        id = _id;
        name = _name;
        code = _code;
        parentId = _parentId;
    }

    public int getId() { return id; }

    public String getName() { return name; }
}

/*
 * Serializable, so a GrammarContent that holds one can be serialized whole; define is stored but
 * no accessor here returns it.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A grammar category; getTitle is the name.
 */
public class GrammarCategory implements Serializable {
    int id;
    String name;
    String description;
    String define;

    public GrammarCategory() {

    }

    public GrammarCategory(int _id, String _name, String _description, String _define) {
        id = _id;
        name = _name;
        description = _description;
        define = _define;
    }

    public int getId() { return id; }

    public String getTitle() { return name; }

    public String getDescription() { return description; }
}

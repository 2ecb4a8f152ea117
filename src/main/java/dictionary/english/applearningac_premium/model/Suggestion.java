/*
 * Serializable pair of an integer id and a text string, fixed once constructed.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

public class Suggestion implements Serializable {
    int id;
    String text;

    public Suggestion() {

    }

    /**
     * The first argument is stored as the id.
     */
    public Suggestion(int _index, String _text) {
        id = _index;
        text = _text;
    }

    public int getId() { return id; }

    public String getText() { return text; }
}

/*
 * Serializable holder for a topic row; the four getters expose id, name, code and word, while
 * status is stored without an accessor.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A topic row. The /full-topic/ link is looked up by code.
 */
public class Topic implements Serializable {
    int id;
    String name;
    String code;
    String word;
    int status;

    public Topic() {

    }

    public Topic(int _id, String _name, String _code, String _word, int _status) {
        id = _id;
        name = _name;
        code = _code;
        word = _word;
        status = _status;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public String getCode() { return code; }

    public String getWord() { return word; }
}

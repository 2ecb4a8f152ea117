/*
 * Serializable holder for one culture row, filled by the vocabulary lookup and passed along whole;
 * after construction only context can change.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A culture entry. The article HTML is set and read with setContext and getContext;
 * getBreAudio is the British mp3.
 */
public class Culture implements Serializable {
    int id;
    String word;
    String code;
    String type;
    String bre;
    String ame;
    String context;
    /**
     * Taken from the culture table's status column when a vocabulary entry is resolved; this class
     * has no getter for it.
     */
    int status;

    public Culture() {

    }

    /**
     * Arguments go one to one into the fields in declaration order; the lookup passes decrypted
     * code, type, bre and ame.
     */
    public Culture(int _id, String _word, String _code, String _type, String _bre, String _ame, String _context, int _status) {
        id = _id;
        word = _word;
        code = _code;
        type = _type;
        bre = _bre;
        ame = _ame;
        context = _context;
        status = _status;
    }

    public int getId() { return id; }

    public String getWord() { return word; }

    public String getCode() { return code; }

    public String getType() { return type; }

    public String getBreAudio() { return bre; }

    public String getAmeAudio() { return ame; }

    public String getContext() { return context; }

    public void setContext(String text) { context = text; }
}

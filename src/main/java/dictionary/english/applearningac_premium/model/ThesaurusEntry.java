/*
 * Serializable holder for a thesaurus headword; ThesaurusWordRepository reads only its id to load
 * the senses, and the vocabulary lookup fills code, bre and ame from decrypted columns.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * A thesaurus headword. getBreAudio is the British mp3.
 */
public class ThesaurusEntry implements Serializable {
    int id;
    String word;
    String code;
    String bre;
    String ame;
    /**
     * Neither context nor status has an accessor; the vocabulary lookup builds them as "" and 0.
     */
    String context;
    int status;

    public ThesaurusEntry() {

    }

    public ThesaurusEntry(int _id, String _word, String _code, String _bre, String _ame, String _context, int _status) {
        id = _id;
        word = _word;
        code = _code;
        bre = _bre;
        ame = _ame;
        context = _context;
        status = _status;
    }

    public int getId() { return id; }

    public String getWord() { return word; }

    public String getBreAudio() { return bre; }

    public String getAmeAudio() { return ame; }
}

package dictionary.english.applearningac_premium.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a top-vocabulary list. getWordId is the linked
 * word id and getStatus the isa flag (0 = greyed out). The sentences are null until loaded.
 */
public class TopicWordEntry implements Serializable {
    int id;
    String word;
    int wordId;
    String frequency;
    String type;
    /**
     * Null until loaded; check for null or set it with setSentences before iterating.
     */
    ArrayList<Sentence> sentences;
    /**
     * 0 greys the row out.
     */
    int status;

    public TopicWordEntry() {

    }

    public TopicWordEntry(int _id, String _word, int _wordId, String _frequency, String _type, ArrayList<Sentence> _sentences, int _status) {
        id = _id;
        word = _word;
        wordId = _wordId;
        frequency = _frequency;
        type = _type;
        sentences = _sentences;
        status = _status;
    }

    public int getId() { return id; }

    public String getWord() { return word; }

    public int getWordId() { return wordId; }

    public String getFrequency() { return frequency; }

    public String getType() { return type; }

    public int getStatus() { return status; }

    public ArrayList<Sentence> getSentences() { return sentences; }

    /**
     * Replaces the list reference; passing null returns the entry to the unloaded state.
     */
    public void setSentences(ArrayList<Sentence> list) { sentences = list; }
}

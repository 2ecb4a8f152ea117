package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * An example sentence of a top-vocabulary word: HTML text, its audio and a type (the stored
 * status; 2 and 3 are the two "play" sentences).
 */
public class Sentence implements Serializable {
    String text;
    String mp3;
    /**
     * Holds the stored status; 2 and 3 mark the two play sentences.
     */
    int type;

    public Sentence() {

    }

    public Sentence(String _text, String _mp3, int _type) {
        text = _text;
        mp3 = _mp3;
        type = _type;
    }

    public String getText() { return text; }

    public String getMp3() { return mp3; }

    public int getType() { return type; }
}

package dictionary.english.applearningac_premium.model;

/**
 * A top spoken/written word: getSourceText is the spoken band (s) and getTargetText the written
 * band (w).
 */
public class ItemSet {
    int id;
    String word;
    String sourceText;
    String targetText;

    public ItemSet() {

    }

    /**
     * _s goes to sourceText and _w to targetText; swapping them swaps the spoken and written
     * bands.
     */
    public ItemSet(int _id, String _word, String _s, String _w) {
        id = _id;
        word = _word;
        sourceText = _s;
        targetText = _w;
    }

    public int getId() { return id; }

    public String getWord() { return word; }

    public String getSourceText() { return sourceText; }

    public String getTargetText() { return targetText; }
}

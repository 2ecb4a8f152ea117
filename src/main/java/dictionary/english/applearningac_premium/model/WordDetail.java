/*
 * Serializable record for one word entry: an id, the word text, a phonetic string and four integer
 * attributes. Every field is set by the full constructor, and only some have setters or getters.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

public class WordDetail implements Serializable {
    int id;

    String word;
    String phonetic;
    int category;
    /**
     * No getter or setter touches sortOrder, so only the seven-argument constructor assigns it.
     */
    int sortOrder;
    int level;
    int frequency;

    public WordDetail() {

    }

    public WordDetail(int _id, String _word, String _phonetic, int _category, int _sortOrder, int _level, int _frequency) {
        id = _id;
        word = _word;
        phonetic = _phonetic;
        category = _category;
        sortOrder = _sortOrder;
        level = _level;
        frequency = _frequency;
    }

    public int getId() { return id; }

    public void setId(int _index) { id = _index; }

    public void setWord(String text) { word = text; }

    /**
     * Writes the same field as setWord, so the two setters can be swapped and the last call wins.
     */
    public void setName(String text) { word = text; }

    public String getWord() { return word; }

    public void setPhonetic(String text) { phonetic = text; }

    /**
     * Writes the phonetic field, the same one setPhonetic writes.
     */
    public void setIcon(String text) { phonetic = text; }

    public String getPhonetic() { return phonetic; }

    public int getCategory() { return category; }

    public int getLevel() { return level; }

    public int getFrequency() { return frequency; }
}

/*
 * Bundles one search hit into a single object: its position, a type string, a total count and five
 * content references (word detail, word, thesaurus entry, collocation, culture). Values can only
 * be set through the full constructor, because the class has no setters. Unlike the other model
 * classes here, it does not implement Serializable.
 */
package dictionary.english.applearningac_premium.model;

public class SearchResult {
    int index;
    WordDetail detail;
    Word word;
    ThesaurusEntry thesaurus;
    Collocation collocation;
    Culture culture;
    String type;
    int total;

    public SearchResult() {

    }

    /**
     * Stores every argument as given, including null references, and each getter returns the
     * stored reference without checking or copying it.
     */
    public SearchResult(int _index, WordDetail _detail, Word _word, ThesaurusEntry _thesaurus, Collocation _collocation, Culture _culture, String _type, int _total) {
        index = _index;
        detail = _detail;
        word = _word;
        thesaurus = _thesaurus;
        collocation = _collocation;
        culture = _culture;
        type = _type;
        total = _total;
    }

    public int getIndex() { return index; }

    public WordDetail getDetail() { return detail; }

    public Word getWord() { return word; }

    public ThesaurusEntry getThesaurus() { return thesaurus; }

    public Collocation getCollocation() { return collocation; }

    public Culture getCulture() { return culture; }

    public String getType() { return type; }

    public int getTotal() { return total; }

}

package dictionary.english.applearningac_premium.model;

/**
 * Bundles one lookup's parts; unlike the other models it is not Serializable, so it cannot travel
 * in a Bundle or Intent as they can.
 */
public class SearchResult {
    int index;
    WordDetail detail;
    Word meaning;
    ThesaurusEntry example;
    Collocation translation;
    Culture hint;
    String query;
    int total;

    public SearchResult() {

    }

    public SearchResult(int _index, WordDetail _detail, Word _meaning, ThesaurusEntry _example, Collocation _translation, Culture _hint, String _query, int _total) {
        index = _index;
        detail = _detail;
        meaning = _meaning;
        example = _example;
        translation = _translation;
        hint = _hint;
        query = _query;
        total = _total;
    }

    public int getIndex() { return index; }

    public WordDetail getDetail() { return detail; }

    public Word getMeaning() { return meaning; }

    public ThesaurusEntry getExample() { return example; }

    public Collocation getTranslation() { return translation; }

    public Culture getHint() { return hint; }

    public String getQuery() { return query; }

    public int getTotal() { return total; }

}

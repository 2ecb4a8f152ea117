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

    /**
     * Parameter names differ from the fields they fill: lastId becomes total and inputText becomes
     * query, so read the assignments, not the names.
     */
    public SearchResult(int i, WordDetail w_txt, Word w_def, ThesaurusEntry w_eg, Collocation w_trans, Culture w_hint, String inputText, int lastId) {
        index = i;
        detail = w_txt;
        meaning = w_def;
        example = w_eg;
        translation = w_trans;
        hint = w_hint;
        query = inputText;
        total = lastId;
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

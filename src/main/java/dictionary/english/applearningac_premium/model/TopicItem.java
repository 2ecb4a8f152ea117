/*
 * Holds one row exactly as passed to the constructor; only word and code can be read back, and
 * wordId, topicId, topicName and status are kept with no accessors.
 */
package dictionary.english.applearningac_premium.model;

/**
 * One topic_word row.
 */
public class TopicItem {
    int id;
    int wordId;
    int topicId;
    String topicName;
    String word;
    String code;
    int status;

    public TopicItem() {

    }

    public TopicItem(int _id, int _wordId, int _topicId, String _topicName, String _word, String _code, int _status) {
        id = _id;
        wordId = _wordId;
        topicId = _topicId;
        topicName = _topicName;
        word = _word;
        code = _code;
        status = _status;
    }

    public String getWord() { return word; }

    public String getCode() { return code; }
}

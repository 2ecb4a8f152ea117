/*
 * Holds one dictionary entry as a Serializable value, so a screen can pass it whole as the "WORD"
 * intent extra and read it back with getSerializableExtra. The summary fields are set once through
 * the constructor and are only read after that. The detail sections (context, example,
 * collocation, etymologies, word sets, verbs, phrases and word family) also have setters, so a
 * later detail fill can replace them on the same object.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

/**
 * One dictionary entry. The list queries fill only the summary fields and pass "" for the detail
 * HTML, which fillWordDetails sets later. getPhonetic is the spelling, getBreFile the British mp3,
 * getAmeFile the American mp3 and getContext the context HTML.
 */
public class Word implements Serializable {
    /**
     * Row id; in the test data the entry with code "run" has id 4.
     */
    int id;
    String word;
    String code;
    String type;
    String spelling;
    String bre;
    String ame;
    String context;
    String example;
    String collocation;
    String etymologies;
    String wordsets;
    String verbs;
    String phrases;
    String wordFamily;
    String imgs;
    int status;

    /**
     * Leaves every String field null and both ints 0; callers that show a section, such as
     * getSection in the origin screen, turn null into "".
     */
    public Word() {

    }

    /**
     * Arguments are positional and nearly all Strings, so swapping two of them still compiles and
     * only shows up as the wrong text on screen; callers must keep this order.
     */
    public Word(int _id, String _word, String _code, String _type, String _spelling, String _bre, String _ame,
                String _context, String _example, String _collocation, String _etymologies, String _wordsets,
                String _verbs, String _phrases, String _wordFamily, String _imgs, int _status) {
        id = _id;
        word = _word;
        code = _code;
        type = _type;
        spelling = _spelling;
        bre = _bre;
        ame = _ame;
        context = _context;
        example = _example;
        collocation = _collocation;
        etymologies = _etymologies;
        wordsets = _wordsets;
        verbs = _verbs;
        phrases = _phrases;
        wordFamily = _wordFamily;
        imgs = _imgs;
        status = _status;
    }

    public int getId() { return id; }

    public String getWord() { return word; }

    public String getCode() { return code; }

    public String getType() { return type; }

    public String getPhonetic() { return spelling; }

    public String getBreFile() { return bre; }

    public String getAmeFile() { return ame; }

    public String getContext() { return context; }

    public void setContext(String text) { context = text; }

    public String getExample() { return example; }

    public void setExample(String text) { example = text; }

    public String getCollocation() { return collocation; }

    public void setCollocation(String text) { collocation = text; }

    public String getEtymologies() { return etymologies; }

    public void setEtymologies(String text) { etymologies = text; }

    public String getWordsets() { return wordsets; }

    public void setWordsets(String text) { wordsets = text; }

    public String getVerbs() { return verbs; }

    public void setVerbs(String text) { verbs = text; }

    public String getPhrases() { return phrases; }

    public void setPhrases(String text) { phrases = text; }

    public String getWordFamily() { return wordFamily; }

    public void setWordFamily(String text) { wordFamily = text; }
}

/*
 * Serializable holder of three integer counts (correct, wrong and total), each read and written
 * separately.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

public class Score implements Serializable {
    int correct;
    int wrong;
    int total;

    public Score() {

    }

    /**
     * Stores the three counts exactly as given; nothing here derives total from correct and wrong
     * or checks that they agree.
     */
    public Score(int _correct, int _wrong, int _total) {
        correct = _correct;
        wrong = _wrong;
        total = _total;
    }

    public int getCorrect() { return correct; }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() { return wrong; }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public int getTotal() { return total; }

    public void setTotal(int total) {
        this.total = total;
    }
}

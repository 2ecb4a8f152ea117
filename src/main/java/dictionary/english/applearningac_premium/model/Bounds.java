/*
 * A plain serializable rectangle given by four integer edges (left, top, right, bottom), each with
 * its own getter and setter; the no-argument constructor leaves every edge at 0.
 */
package dictionary.english.applearningac_premium.model;

import java.io.Serializable;

public class Bounds implements Serializable {
    int left;
    int top;
    int right;
    int bottom;

    public Bounds() {

    }

    public Bounds(int _l, int _t, int _r, int _b) {
        left = _l;
        top = _t;
        right = _r;
        bottom = _b;
    }

    public int getLeft() { return left; }

    public void setLeft(int left) { this.left = left; }

    public int getTop() { return top; }

    public void setTop(int top) { this.top = top; }

    public int getRight() { return right; }

    /**
     * Returns the right edge, so it always equals getRight; this value changes only through
     * setRight or the four-argument constructor.
     */
    public int getStatus() { return right; }

    public void setRight(int right) { this.right = right; }

    public int getBottom() { return bottom; }

    public void setBottom(int bottom) { this.bottom = bottom; }
}

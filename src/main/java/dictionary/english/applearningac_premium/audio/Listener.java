/*
 * Callback interface with one method, onCompleted, which takes no arguments and returns nothing.
 */
package dictionary.english.applearningac_premium.audio;

public interface Listener {

    public void onCompleted();
}

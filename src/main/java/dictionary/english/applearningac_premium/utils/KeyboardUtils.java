/*
 * Hides the soft keyboard for the window holding the given EditText. Any failure, such as a null
 * field, is printed and ignored.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(Context context, EditText keyboardAnchorView){
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(keyboardAnchorView.getWindowToken(), 0);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

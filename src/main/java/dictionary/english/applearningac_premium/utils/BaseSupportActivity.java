/*
 * FragmentActivity counterpart of BaseActivity. Each onStart requests an access token through
 * AuthTokenManager with the activity as the callback, and success and failure are forwarded to the
 * overridable onDataLoaded and onDataFailed hooks. A touch that ends outside the focused EditText
 * hides the soft keyboard.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dictionary.english.applearningac_premium.data.AuthTokenManager;
import dictionary.english.applearningac_premium.data.Callback;

public class BaseSupportActivity extends android.support.v4.app.FragmentActivity implements Callback<String> {

    AuthTokenManager presenter;
    @Override
    public void onSuccess(String result) {
        onDataLoaded(result);
    }

    public void onDataLoaded(String data){

    }

    @Override
    public void onFailure(String message) {
        onDataFailed(message);
    }

    public void onDataFailed(String message){

    }

    @Override
    protected void onStart() {
        try{
            super.onStart();
            // A new manager is created on every start, so a token is fetched again each time the
            // activity comes back to the foreground. Any exception here is printed and not
            // rethrown.
            presenter = new AuthTokenManager(this);
            presenter.fetchAccessToken(this);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // x and y are the touch point in the field's parent coordinates, the same space as
                // getLeft, getRight, getTop and getBottom, so the check below tests whether the
                // lift-off lies outside the field's box.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // hide the keyboard when the touch ends outside the focused field
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }
}

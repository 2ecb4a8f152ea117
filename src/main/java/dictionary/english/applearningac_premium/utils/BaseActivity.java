/*
 * Base activity that requests an access token from AuthTokenManager on every start, with itself as
 * the callback. It routes the result to the empty onDataLoaded and onDataFailed hooks, which
 * subclasses override. It also hides the soft keyboard when a touch ends outside a focused
 * EditText, and it gives the current time formatted in the Asia/Ho_Chi_Minh zone.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import dictionary.english.applearningac_premium.data.AuthTokenManager;
import dictionary.english.applearningac_premium.data.Callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseActivity extends android.support.v7.app.AppCompatActivity implements Callback<String>
{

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
	public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = getCurrentFocus();
            // The event is dispatched first so the field keeps its normal touch handling. Focus is
            // read again afterwards because the touch may have moved it.
            boolean ret = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // The raw screen position is shifted into the parent's coordinates. For example, a
                // field at screen x 100 with left 20, touched at raw x 50, gives x = 50 + 20 - 100
                // = -30, which lies left of the field.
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
        // Reached only when an exception was thrown, in which case the event is reported as
        // consumed.
        return true;
	}

    @Override
    protected void onStart() {
        try{
            super.onStart();
            presenter = new AuthTokenManager(this);
            presenter.fetchAccessToken(this);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public String getCurrentTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));

        return format.format(new Date());
    }
}

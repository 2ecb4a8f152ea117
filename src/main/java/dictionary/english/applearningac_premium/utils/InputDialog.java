package dictionary.english.applearningac_premium.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;

/**
 * displays a styled dialog with a title, an editable content field and 2 buttons.
 *    Either button can be shown or hidden.
 *    The cancel button closes the dialog,
 *    the OK button passes the entered text to the callback.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    Activity activity;

    //GUI fields
    TextView titleView;
    EditText contentEdit;
    ImageView iconView;
    Button okButton;
    Button cancelButton;

    //Callback interface
    InputCallback callback;


    /**
     * @param pOkEnabled NOTE: depending on received value, we do:
     *                          -SHOW button if value is true or
     *                          -DON'T SHOW button if value is false.
     */
    public InputDialog(Context pActivity, String pTitle, String pContent,
                       boolean pOkEnabled, boolean pCancelEnabled, InputCallback callback) {
        super(pActivity);

        // The cast throws ClassCastException unless the context passed in is an Activity.
        this.activity = (Activity) pActivity;
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);

        //Assign callback
        this.callback = callback;

        //Get GUI resources for later customization
        iconView   = (ImageView) findViewById(R.id.dialog_msg_icon);
        titleView  = (TextView)  findViewById(R.id.dialog_msg_title);
        contentEdit = (EditText) findViewById(R.id.dialog_edt_content);

        okButton     = (Button) findViewById(R.id.dialog_msg_btnOK);
        // Listeners are assigned here and again in update, so buttons work even if update is never
        // called again.
        okButton.setOnClickListener(this);  //Assign listeners
        cancelButton = (Button) findViewById(R.id.dialog_msg_btnCancel);
        cancelButton.setOnClickListener(this);  //Assign listeners

        update(pTitle, pContent,
                pOkEnabled, pCancelEnabled);
    }


    /**
     * Do the configuration of the dialog: title, content text,
     *     buttons available and their label.
     *
     * NOTE: depending on received values, we do:
     *          -SHOW buttons if received value is true or
     *          -DON'T SHOW buttons if received value is false.
     *
     *
     * @param pOkEnabled ......... true = enabled | false = hidden
     * @param pCancelEnabled ..... true = enabled | false = hidden
     */
    public void update(String pTitle, String pContent,
                       boolean pOkEnabled, boolean pCancelEnabled) {

        //Hide icon
        iconView.setVisibility(View.GONE);

        //Assign title text
        if (pTitle.length() > 0) {
            // pTitle must not be null; an empty title hides the title view entirely.
            titleView.setText(pTitle);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //Assign content text
        contentEdit.setText(pContent);

        //Assign behavior to OK button. And show/hide it.
        if (pOkEnabled) {
            okButton.setOnClickListener(this);  //Reassign it
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
        }

        //Assign behavior to CANCEL button. And show/hide it.
        if (pCancelEnabled) {

            //If there is no OK button, label the cancel button "Close"
            if (!pOkEnabled) {
                // The "Close" label is never set back, so a later update that turns OK on again
                // keeps "Close" showing.
                cancelButton.setText("Close");
            }

            cancelButton.setOnClickListener(this);  //Reassign it
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {

        // Cancel reports and dismisses; OK only passes the text, so the callback must dismiss the
        // dialog itself.
        if(v == cancelButton) {
            callback.onCancel();
            dismiss();
        } else if(v == okButton){
            // callback is used without a null check, so a null callback crashes on either button.
            callback.onConfirm(contentEdit.getText().toString());
        }
    }

    public static abstract class InputCallback {
        public abstract void onConfirm(String content);
        public abstract void onCancel();
    }
}

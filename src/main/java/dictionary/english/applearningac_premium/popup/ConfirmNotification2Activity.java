/*
 * A dialog activity that shows the title, description and OK label sent by the caller, then
 * reports the user's choice back as a result. Each button adds STATUS and TYPE extras to the
 * launching intent, returns it with result code 1456 and closes. Stopping the activity also writes
 * a CANCEL result, with TYPE set to "AC".
 */
package dictionary.english.applearningac_premium.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {
    TextView cancelText, okText, titleText, descriptionText;
    /**
     * Static, so every instance of this activity shares one value. onCreate sets it from the TYPE
     * extra and both buttons echo it back.
     */
    public static String type;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvCancel:
                // The returned intent is the launching one, so the result still carries TITLE,
                // DESCRIPTION and BTN_OK next to the new extras.
                intent = getIntent();
                intent.putExtra("STATUS", "CANCEL");
                intent.putExtra("TYPE", type);
                setResult(1456, intent);
                finish();
                break;
            case R.id.tvOk:
                intent = getIntent();
                intent.putExtra("STATUS", "OK");
                intent.putExtra("TYPE", type);
                setResult(1456, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);
        // Dialog window size in dp
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 280);
        // Scaled by the system density: at density 2.0 the window is 560 by 320 pixels.
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 160);
        getWindow().setLayout(width, height);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        okText = (TextView) findViewById(R.id.tvOk);
        titleText = (TextView) findViewById(R.id.tvTitle);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        String title = getIntent().getStringExtra("TITLE");
        titleText.setText(title);
        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionText.setText(description);
        String btnOk = getIntent().getStringExtra("BTN_OK");
        okText.setText(btnOk);
        type = "";
        // The empty value is replaced at once, and it becomes null if the caller sent no TYPE
        // extra.
        type = getIntent().getStringExtra("TYPE");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the activity stops, also after a button has called finish. It sets a
        // CANCEL result whose TYPE is the fixed "AC", not the stored type.
        Intent intent = getIntent();
        intent.putExtra("STATUS", "CANCEL");
        intent.putExtra("TYPE", "AC");
        setResult(1456, intent);
    }
}

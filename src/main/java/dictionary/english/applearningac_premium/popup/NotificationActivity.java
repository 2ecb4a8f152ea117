/*
 * A dialog activity that only shows a description sent by the caller. Its single button closes it
 * without setting a result, so a caller that waits for a result gets the default cancelled code.
 */
package dictionary.english.applearningac_premium.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;

public class NotificationActivity extends AppCompatActivity {
    Button okButton;
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Dialog window size in dp
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        // The same 250 by 190 dp window as ConfirmNotificationActivity: at density 1.5 this is 375
        // by 285 pixels.
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(width, height);
        okButton = (Button) findViewById(R.id.btnOk);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionText.setText(description);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed back; closing is the only effect of the button.
                finish();
            }
        });
    }
}

/*
 * A dialog activity that shows a description sent by the caller and returns the user's answer. OK
 * and Cancel each put their answer in the TYPE extra of the launching intent, return it with
 * result code 1456 and close. Leaving any other way sets no result, so the caller gets Android's
 * default cancelled code.
 */
package dictionary.english.applearningac_premium.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;

public class ConfirmNotificationActivity extends AppCompatActivity {
    Button okButton, cancelButton;
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_notification);
        // Dialog window size in dp
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        // At density 3.0 this gives a window of 750 by 570 pixels.
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(width, height);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionText.setText(description);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Here the choice travels in TYPE, while ConfirmNotification2Activity sends it in
                // STATUS and keeps TYPE for the caller's tag.
                intent.putExtra("TYPE", "OK");
                setResult(1456, intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Same result code as OK, so the caller can tell the two apart only by this extra.
                intent.putExtra("TYPE", "CANCEL");
                setResult(1456, intent);
                finish();
            }
        });
    }
}

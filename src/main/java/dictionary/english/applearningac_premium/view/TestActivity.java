/*
 * Loads a bundled HTML page into a WebView and lets that page's JavaScript show Android toasts
 * through a bridge object.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;

public class TestActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the bridge as the global object Android, so its script calls
        // Android.showToast(text); JavaScript is enabled above so that script can run at all.
        webView.addJavascriptInterface(new JavascriptBridge(this), "Android");
        webView.loadUrl("file:///android_asset/study/test.html");
    }

    public class JavascriptBridge {
        Context context;

        JavascriptBridge(Context c) {
            this.context = c;
        }

        /**
         * Only methods carrying this annotation can be called from the page's script.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }


    }
}

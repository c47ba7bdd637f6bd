package dj.dd.solarbatterycharger.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import dj.dd.solarbatterycharger.global.Globals;

/**
 * Shows the privacy policy page that the launch screen's response named.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}

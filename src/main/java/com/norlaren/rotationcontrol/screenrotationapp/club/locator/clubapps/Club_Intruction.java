/*
 * Shows the privacy page in a WebView. onCreate reads its address from Splash.stringClubJNIPrivacy
 * and checks for an active network; only then does it set up the WebView and load the page, and
 * when offline it shows a toast instead.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;

public class Club_Intruction extends Activity {
    public String privacyUrl;

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        privacyUrl = Splash.stringClubJNIPrivacy();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // All four checks must pass; when no network is active the null test stops the chain
        // before any method is called on it.
        boolean isConnected = activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();

        if (isConnected) {
            webView = findViewById(R.id.webView);
            // A plain WebViewClient keeps followed links inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            // Wide viewport together with overview mode fits the page to the screen width.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            refreshWebView(webView);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The argument is ignored and the webView field is used, so this works only after the online
     * branch of onCreate has assigned that field.
     */
    public void refreshWebView(View view) {
        webView.loadUrl(privacyUrl);
    }
}

/*
 * Hosts a single WebView screen for subclasses. onCreate starts the Facebook SDK, keeps a device
 * id in the "gameData" preferences and calls SetUp to get the layout, WebView and url. It then
 * sets window flags and WebView settings, installs a client that keeps navigation in the view and
 * logs one registration event, and loads url. The back key walks WebView history, and the
 * lifecycle callbacks pause, resume, save or destroy the WebView.
 */
package com.galnetec.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.util.UUID;

public abstract class MainActivity extends Activity {

    protected RelativeLayout rl;
    protected WebView nWebView;
    private Bundle webViewBundle;
    protected String url;
    protected String duuid;
    private CountDownTimer timeoutTimer;
    protected View progressView;
    protected LinearLayout content_viewprogress;
    private AlertDialog alertDialog;
    protected String appId;
    protected android.support.v7.app.AlertDialog.Builder builder;
    /**
     * Starts true; onPageStarted clears it and onPageFinished sets it again unless a redirect is
     * pending.
     */
    protected boolean loadingFinished = true;
    /**
     * When true, the next onPageFinished is treated as a redirect step: the page is not marked
     * finished and the flag is reset.
     */
    protected boolean redirect = false;
    SharedPreferences prefs = null;
    private boolean isFirstLoadComplete = false;
    private boolean isPageLoading = false;
    private boolean pageIsReady = false;
    /**
     * Held per activity instance and never stored, so each new instance can log the event once.
     */
    private boolean hasBeenExec = false;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        final AppEventsLogger logger = AppEventsLogger.newLogger(this);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                "gameData", Context.MODE_PRIVATE);
        // A new UUID is made on every launch but used only when no "duuid" is stored yet; the
        // chosen id is also written under "gameid".
        String defaultId = UUID.randomUUID().toString();
        duuid = sharedPref.getString("duuid", defaultId);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("gameid", duuid);
        editor.commit();
        SetUp();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // On first launch "duuid" is still absent, so this returns the UUID chosen above and
        // stores it; later launches read back and rewrite the same value.
        String deviceId = sharedPref.getString("duuid", duuid);
        editor.putString("duuid", deviceId);
        editor.commit();
        nWebView.getSettings().setAllowFileAccess(true);
        // Serves cached resources even when expired and goes to the network only when nothing is
        // cached.
        nWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        nWebView.getSettings().setJavaScriptEnabled(true);
        nWebView.getSettings().setDatabaseEnabled(true);
        nWebView.getSettings().getBuiltInZoomControls();
        nWebView.getSettings().setDomStorageEnabled(true);
        nWebView.getSettings().setLoadWithOverviewMode(true);
        nWebView.getSettings().setUseWideViewPort(true);
        nWebView.getSettings().setAllowContentAccess(true);
        // Remote WebView debugging is enabled only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        nWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request){
                // Each navigation loads in this same WebView; returning true keeps the system from
                // handing the link to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }

            // Logs the registration event once when the validation URL is requested
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                // Runs on a WebView background thread for every resource request; returning null
                // lets the WebView fetch it normally.
                Log.v("REQUEST_INTERCEPTED ", request.getUrl().toString());
                if (   request.getUrl().toString().startsWith("https://www.gaming-portal.example/en/validate?h=")
                        && !hasBeenExec) {
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
                    hasBeenExec = true;
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: with redirect false, loadingFinished becomes true and the view is
                // shown; with redirect true, the page stays unfinished and redirect is cleared so
                // the next onPageFinished completes.
                if (!redirect) {
                    loadingFinished = true;
                }
                if(loadingFinished && !redirect){
                    isFirstLoadComplete = true;
                    nWebView.setVisibility(View.VISIBLE);
                } else{
                    redirect = false;
                }
            }
        });
        Log.v("URL","the url in base class is "+ url);
        nWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through WebView history and closes the activity only when none is left; other
        // keys get default handling.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if(nWebView.canGoBack()){
                        nWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nWebView.onResume();
    }

    /**
     * Frees the WebView when the activity window detaches; afterwards nWebView is null.
     */
    private void releaseWebView() {
        nWebView.removeAllViews();
        if(nWebView != null){
            nWebView.setTag (null);
            nWebView.clearHistory();
            nWebView.removeAllViews();
            nWebView.clearView();
            nWebView.destroy();
            nWebView = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webViewBundle = new Bundle();
        nWebView.saveState(webViewBundle);
        nWebView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        nWebView.saveState(outState);
    }

    /**
     * Called once from onCreate, after the preferences are set up and before the window flags and
     * WebView settings; implementations must set the content view, nWebView and url.
     */
    protected abstract void SetUp();
}

/*
 * Checks the game screen under Robolectric after it is opened on a fixed URL: its WebView
 * settings, the device id it stores, link handling, the one-time registration event, page-load
 * tracking, the back key and lifecycle forwarding. Each test opens a fresh activity through open()
 * and then calls the installed WebViewClient directly, with requests built by request(), because
 * no real engine drives it. A custom shadow captures the remote-debugging setting, and app events
 * are read back from ShadowLog under the AppEventsLogger tag.
 */
package com.galnetec.libs;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrevex.one.casino.jackpots.R;
import com.calrevex.one.casino.jackpots.UnityIncompatibleWarningActivity;
import com.facebook.appevents.AppEventsConstants;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String URL = "https://one.example/play?room=7";

    /**
     * The URL goes in the error_details extra, which test one shows is the page the screen loads;
     * the controller is returned after setup() so a test can take the activity or drive later
     * lifecycle steps.
     */
    private static ActivityController<UnityIncompatibleWarningActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityIncompatibleWarningActivity.class)
                .putExtra("error_details", URL);
        return Robolectric.buildActivity(UnityIncompatibleWarningActivity.class, intent).setup();
    }

    // A request as the WebView engine hands it to the client: only its URL is read.
    private static WebResourceRequest request(String url) {
        // The handler answers every method with the parsed Uri, so only getUrl() gives a usable
        // value; a method with another return type would throw ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    // Records what the screen asks of WebView's remote debugging, which Robolectric ignores.
    @Implements(WebView.class)
    public static class DebuggingShadowWebView extends ShadowWebView {
        /**
         * Static so the value set during the activity's call can be read by the test; it stays
         * null if the method is never called.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadowWebView.class)
    public void opensTheScreenOnTheIntentUrl() {
        UnityIncompatibleWarningActivity activity = open().get();
        WebView webView = activity.findViewById(R.id.content_view);
        assertNotNull(activity.findViewById(R.id.ParentLayout));
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The shadow keeps the colour passed to setBackgroundColor, so this checks the splash
        // colour is set on the WebView itself.
        assertEquals(activity.getColor(R.color.colorSplashBackground), shadowOf(webView).getBackgroundColor());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // LOAD_CACHE_ELSE_NETWORK serves cached pages even when stale and uses the network only on
        // a cache miss.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
        int flags = FLAG_KEEP_SCREEN_ON | FLAG_FULLSCREEN;
        // Masking keeps only these two bits, so other window flags don't matter; with just
        // KEEP_SCREEN_ON set, the result would be only that bit and the test would fail.
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        // false is boxed here, so a null field, meaning the call never happened, fails too.
        assertEquals(false, DebuggingShadowWebView.debugging);
    }

    @Test
    public void keepsTheStoredDeviceIdAcrossLaunches() {
        SharedPreferences prefs = open().get().getSharedPreferences("gameData", Context.MODE_PRIVATE);
        String duuid = prefs.getString("duuid", null);
        assertNotNull(duuid);
        // The same id is also stored under gameid.
        assertEquals(duuid, prefs.getString("gameid", null));
        // The second launch uses the same gameData file, so an id regenerated on launch would
        // change both values read below.
        open();
        assertEquals(duuid, prefs.getString("duuid", null));
        assertEquals(duuid, prefs.getString("gameid", null));
    }

    @Test
    public void keepsLinksInTheWebView() {
        WebView webView = open().get().findViewById(R.id.content_view);
        // Returning true cancels the WebView's own navigation, so the link stays in the WebView
        // only because the client then loads it itself, as the next assertion checks.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://one.example/lobby")));
        assertEquals("https://one.example/lobby", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logsTheRegistrationOnceOnTheValidationRequest() {
        WebView webView = open().get().findViewById(R.id.content_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An ordinary page request must log nothing.
        client.shouldInterceptRequest(webView, request("https://one.example/lobby"));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
        client.shouldInterceptRequest(webView, request("https://www.gaming-portal.example/en/validate?h="));
        // A repeated validation request must not log again, so the client remembers that the event
        // was already sent.
        client.shouldInterceptRequest(webView, request("https://www.gaming-portal.example/en/validate?h="));
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
        // The logger writes the event name as the log message.
        assertEquals(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
                ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void tracksThePageLoadAndItsRedirects() {
        UnityIncompatibleWarningActivity activity = open().get();
        WebView webView = activity.findViewById(R.id.content_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        // onPageStarted marks loading as unfinished.
        assertFalse(activity.loadingFinished);
        // Hidden first so the test can see whether onPageFinished reveals the view.
        webView.setVisibility(View.INVISIBLE);
        // With a redirect pending, the first onPageFinished only clears the flag, leaving loading
        // unfinished and the view hidden.
        activity.redirect = true;
        client.onPageFinished(webView, URL);
        assertFalse(activity.redirect);
        assertFalse(activity.loadingFinished);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // With no redirect left, this finish marks loading done and shows the WebView.
        client.onPageFinished(webView, URL);
        assertTrue(activity.loadingFinished);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void backKeyGoesBackInTheWebViewThenCloses() {
        UnityIncompatibleWarningActivity activity = open().get();
        WebView webView = activity.findViewById(R.id.content_view);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Set on the shadow because no real history exists.
        shadowOf(webView).setCanGoBack(true);
        // The key is consumed in both branches: first by going back in the WebView, then by
        // finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passesTheLifecycleToTheWebView() {
        ActivityController<UnityIncompatibleWarningActivity> controller = open();
        WebView webView = controller.get().findViewById(R.id.content_view);
        // setup() already resumed the activity, which passed onResume on to the WebView.
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        // One history entry gives the shadow something to write into the saved state.
        shadowOf(webView).pushEntryToHistory(URL);
        Bundle state = new Bundle();
        // Pause then save, in the order Android uses, so the assertions show the activity passes
        // both the pause and the bundle on to the WebView.
        controller.pause().saveInstanceState(state);
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(state.containsKey("ShadowWebView.History"));
        // Stopping and destroying the activity must reach WebView.destroy().
        controller.stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}

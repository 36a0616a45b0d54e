/*
 * Builds the game screen through Robolectric with the url system property as its error_details
 * extra, then prints the URL its WebView last loaded and the saved gameData preferences.
 */
package com.calrevex.one.casino.jackpots;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game screen as the launcher would: mvn -q test -Dtest=Launch -Durl=URL */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        // System.getProperty gives null when -Durl is not passed, so the extra is then null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityIncompatibleWarningActivity.class)
                .putExtra("error_details", System.getProperty("url"));
        // setup() runs create, start, resume and visible, so the screen's initial page load has
        // already been requested before the WebView is read.
        UnityIncompatibleWarningActivity activity =
                Robolectric.buildActivity(UnityIncompatibleWarningActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.content_view);
        // Robolectric's WebView fetches nothing; its shadow only records the last URL given to it.
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("gameData: " + activity.getSharedPreferences("gameData", Context.MODE_PRIVATE).getAll());
    }
}

/*
 * Shows a full-screen WebView page whose address arrives in the launching intent's "error_details"
 * extra. The base class onCreate calls SetUp, then configures the WebView assigned here and loads
 * url.
 */
package com.calrevex.one.casino.jackpots;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galnetec.libs.MainActivity;

public class UnityIncompatibleWarningActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void SetUp() {
        // Everything assigned in this method is read by the base onCreate as soon as SetUp
        // returns.
        setContentView(R.layout.activity_unity_incompatible_warning);
        rl = findViewById(R.id.ParentLayout);
        Intent in = getIntent();
        url = in.getStringExtra("error_details");
        Log.v("URL", in.getStringExtra("error_details"));
        nWebView = findViewById(R.id.content_view);
        nWebView.setBackgroundColor(getResources().getColor(R.color.colorSplashBackground));
        nWebView.setVisibility(View.VISIBLE);
    }

}

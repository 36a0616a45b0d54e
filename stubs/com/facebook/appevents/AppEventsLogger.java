// Stand-in for the Facebook SDK's app-event logger (an ad-attribution service, not rebuilt here):
// events are written to android.util.Log and sent nowhere.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}

// Stand-in for the Facebook SDK's app-event names (an ad-attribution service, not rebuilt here).
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}

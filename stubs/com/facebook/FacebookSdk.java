// Stand-in for the Facebook SDK, an ad-attribution service that is not rebuilt here: initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}

/* Stand-in for Firebase Analytics (stubs/): logs each event's name and parameters to logcat, sends nothing. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs e.g. "Sticker_Viewed {identifier=1, name=...}". */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        // Any name passes, even null, unlike Firebase Analytics, which drops event names that
        // break its length and character rules.
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append(" {");
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(params.get(key));
            }
        }
        sb.append('}');
        Log.i(TAG, sb.toString());
    }
}

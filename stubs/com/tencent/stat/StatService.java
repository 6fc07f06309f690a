// Stand-in for Tencent's analytics SDK (not served here): it only lets the app's calls run, and
// records and sends nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
    }
}

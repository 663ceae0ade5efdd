// Stand-in for the log helper of the com.mincat.sample base library, which no registry serves.
package com.mincat.sample.utils;

import android.util.Log;

public class L {

    // logcat cuts lines at about 4 KB
    private static final int PIECE = 3000;

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void iLong(String tag, String msg) {
        for (int start = 0; start < msg.length(); start += PIECE) {
            Log.i(tag, msg.substring(start, Math.min(msg.length(), start + PIECE)));
        }
    }
}

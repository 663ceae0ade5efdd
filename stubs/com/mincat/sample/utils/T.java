// Stand-in for the toast helper of the com.mincat.sample base library, which no registry serves.
package com.mincat.sample.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the screen opener of the com.mincat.sample base library, which no registry serves.
package com.mincat.sample.utils;

import android.app.Activity;
import android.content.Intent;

import com.mincat.sample.R;

public class IntentUtils {

    public void openActivityFromRight(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

// Stand-in for the screen stack of the com.mincat.sample base library; AppExit leaves the process, the host, alone.
package com.mincat.sample.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}

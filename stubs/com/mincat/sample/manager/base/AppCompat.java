// Stand-in for the base activity of the com.mincat.sample base library, which no registry serves.
package com.mincat.sample.manager.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mincat.sample.utils.AppManager;
import com.mincat.sample.utils.IntentUtils;

public abstract class AppCompat extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    protected final IntentUtils intentUtils = new IntentUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public View getId(int id) {
        return findViewById(id);
    }

    public void setBarColor() {
        getWindow().setStatusBarColor(0xFF1565C0);
    }

    public abstract void initView();

    public abstract void onNetRequest();
}

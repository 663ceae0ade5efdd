/*
 * Entry screen whose two controls both slide in MainHomeAct, and which handles the back key as a
 * double-press exit. The first back press stores its time and shows a toast, and a second press
 * within 1.5 s finishes this activity and asks AppManager to exit the app.
 */
package lngs.mobapplication.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mincat.sample.manager.base.AppCompat;
import com.mincat.sample.utils.AppManager;
import com.mincat.sample.utils.T;

import lngs.mobapplication.R;

public class MainIn extends AppCompat {
    private RelativeLayout rl_in;
    private ImageButton image_in;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_in);
        setBarColor();
        initView();
    }

    @Override
    public void initView() {
        rl_in = (RelativeLayout) getId(R.id.rl_in);
        rl_in.setOnClickListener(this);
        image_in = (ImageButton) getId(R.id.image_in);
        image_in.setOnClickListener(this);
    }

    @Override
    public void onNetRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_in:
                intentUtils.openActivityFromRight(this, MainHomeAct.class);
                break;
            case R.id.image_in:
                intentUtils.openActivityFromRight(this, MainHomeAct.class);
                break;
        }
    }

    /**
     * Time of the last counted back press, compared against the current time in onKeyDown.
     */
    private long exitTimeMillis = System.currentTimeMillis();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat while the key is held, so holding back cannot
        // count as two presses.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            long currTimeMillis = System.currentTimeMillis();
            // A press counts as the second one when 1 to 1500 ms have passed: with 10000 stored, a
            // press at 10800 exits, while one at 12000 shows the toast and stores 12000. Returning
            // false before super keeps the default back handling from running for the first press.
            if (currTimeMillis - exitTimeMillis == 0 || currTimeMillis - exitTimeMillis > 1500) {
                exitTimeMillis = System.currentTimeMillis();
                T.showShort(this, "再按一次退出");
                return false;
            } else {
                // 自己的额外处理
                finish();
                AppManager.getAppManager().AppExit(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Two-region screen that shows a start page or a result page in the top container and a button bar
 * in the bottom one. onCreate shows the start state using the launching Intent. onActivityResult
 * picks the result state on RESULT_OK, and otherwise returns to the start state with the result
 * code added as an extra. switchFragment creates each fragment once, reuses it, and merges Intent
 * extras into its existing arguments.
 */
package lngs.mobapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.mincat.sample.manager.post.BaseVolleyPost;

import lngs.mobapplication.R;
import lngs.mobapplication.fra.BottomButtonFragment;
import lngs.mobapplication.fra.ResultFragment;
import lngs.mobapplication.fra.StartPageFragment;

public class TestingAct extends BaseVolleyPost {

    /**
     * Extra key under which a non-OK result code reaches the start page and bottom bar fragments.
     */
    public static final String EXTRA_RESULT_CODE = "extra_result_code";
    private ImageButton image_close_act;
    public static final int STATE_START = 0;
    public static final int STATE_RESULT = 1;

    private StartPageFragment mStartPageFragment = null;
    private BottomButtonFragment mBottomButtonFragment = null;
    private ResultFragment mResultFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView adds content, which is why it comes
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setBarColor();
        setContentView(R.layout.act_main);
        initView();
        switchFragment(STATE_START, getIntent());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switchFragment(STATE_RESULT, data);
                break;
            default:
                // A null data Intent is replaced so the result code can still be attached; for
                // example, a cancelled child yields RESULT_CANCELED (0) under extra_result_code.
                Intent intent = data;
                if (intent == null)
                    intent = new Intent();
                intent.putExtra(EXTRA_RESULT_CODE, resultCode);
                switchFragment(STATE_START, intent);
                break;
        }
    }

    private void switchFragment(int state, Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (state) {
            case STATE_START:
                if (null == mStartPageFragment)
                    mStartPageFragment = new StartPageFragment();
                setFragmentArguments(mStartPageFragment, intent);
                transaction.replace(R.id.layout_top, mStartPageFragment);
                break;
            case STATE_RESULT:
                if (null == mResultFragment)
                    mResultFragment = new ResultFragment();
                setFragmentArguments(mResultFragment, intent);
                transaction.replace(R.id.layout_top, mResultFragment);
                break;
        }
        // The bottom bar is replaced in both states; extra_state is added after the top fragment
        // has taken its arguments, so in this call only the bottom bar receives it.
        if (null == mBottomButtonFragment)
            mBottomButtonFragment = new BottomButtonFragment();
        if (intent == null)
            intent = new Intent();
        intent.putExtra("extra_state", state);
        setFragmentArguments(mBottomButtonFragment, intent);
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment);
        // commitAllowingStateLoss lets the switch run even after state has been saved, as can
        // happen during onActivityResult; the change may then be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Merges the extras into the fragment's arguments only when it already has a bundle; otherwise
     * nothing is passed and no bundle is created.
     */
    private void setFragmentArguments(Fragment fragment, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle && null != fragment && null != fragment.getArguments())
                fragment.getArguments().putAll(bundle);
        }
    }

    @Override
    public void initView() {
        image_close_act = (ImageButton) getId(R.id.image_close_act);
        image_close_act.setOnClickListener(this);
    }


    @Override
    public void onNetRequest() {
        JSONObject obj = new JSONObject();
        obj.put("", "");
        obj.toJSONString();
        executeVolleyPostRequest(this, "", "", "", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close_act:
                finish();
                break;
        }
    }

    @Override
    public void onHandleResponsePost(String response, String sign) {

    }

    @Override
    public void errorListener(VolleyError error, String sign) {

    }
}

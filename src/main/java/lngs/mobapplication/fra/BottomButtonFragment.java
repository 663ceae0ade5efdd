/*
 * A fragment whose only view is a button. A click has the host activity start
 * SilentLivenessActivity for a result, and each resume labels the button by whether extra_state
 * equals TestingAct.STATE_RESULT.
 */
package lngs.mobapplication.fra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import lngs.mobapplication.R;
import lngs.mobapplication.slientlive.SilentLivenessActivity;
import lngs.mobapplication.ui.TestingAct;

/**
 * 底部按钮，开始活体检测，结果由TestingAct接收
 */
public class BottomButtonFragment extends Fragment {

    private Button btn_start;

    public BottomButtonFragment() {
        // An empty Bundle keeps getArguments non-null, and a missing extra_state then reads as 0.
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        btn_start = (Button) inflater.inflate(R.layout.fra_bottom_button, container, false);
        // The screen is started through the activity, so the result with request code 0 reaches
        // the host's onActivityResult, not this fragment's.
        btn_start.setOnClickListener(v ->
                getActivity().startActivityForResult(new Intent(getActivity(), SilentLivenessActivity.class), 0));
        return btn_start;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean result = getArguments().getInt("extra_state") == TestingAct.STATE_RESULT;
        btn_start.setText(result ? "重新检测" : "开始检测");
    }
}

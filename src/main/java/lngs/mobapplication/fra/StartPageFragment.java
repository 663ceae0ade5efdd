/*
 * A fragment whose only view is a text: either the positioning hint, or a failure message carrying
 * the result code from its arguments.
 */
package lngs.mobapplication.fra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lngs.mobapplication.R;
import lngs.mobapplication.ui.TestingAct;

/**
 * 开始页，检测失败时提示结果码
 */
public class StartPageFragment extends Fragment {

    private TextView tv_start_desc;

    public StartPageFragment() {
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_start_desc = (TextView) inflater.inflate(R.layout.fra_start_page, container, false);
        return tv_start_desc;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing code defaults to RESULT_OK, -1, which gives the hint. Any other value counts
        // as a failure: RESULT_CANCELED, 0, shows as result code 0.
        int resultCode = getArguments().getInt(TestingAct.EXTRA_RESULT_CODE, Activity.RESULT_OK);
        tv_start_desc.setText(resultCode == Activity.RESULT_OK ? "请正对屏幕,保持面部在取景范围内"
                : "检测失败(结果码 " + resultCode + "),请重新检测");
    }
}

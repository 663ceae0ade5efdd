/*
 * Home screen that turns a scanned QR code into user details and forwards them to the face
 * verification screen. Tapping the QR row checks the camera permission, then opens ScanQrCodeAct
 * for a result. onActivityResult parses the returned JSON into a UserInfo, keeps it in a field and
 * fills the detail views through showUserInfo. Tapping the testing row works only once that field
 * is set, and sends the displayed values plus the two dates to TestIng as Intent extras. Parse
 * status toasts are posted through a Handler, and every row except the back button is gated on a
 * network check.
 */
package lngs.mobapplication.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.mincat.sample.manager.post.BaseVolleyPost;
import com.mincat.sample.utils.L;
import com.mincat.sample.utils.NetUtils;
import com.mincat.sample.utils.T;

import lngs.mobapplication.R;
import lngs.mobapplication.bean.UserInfo;

public class MainHomeAct extends BaseVolleyPost {

    /**
     * Request code passed to startActivityForResult in goScan and matched again in
     * onActivityResult to recognise the scanner's result.
     */
    private final static int REQUEST_CODE_SCAN = 0x0000;//反馈结果

    /**
     * Eight-zero date sentinel: showUserInfo displays it as "长期", and the testing tap sends it in
     * place of any empty date.
     */
    public final static String ZERO = "00000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_home);
        initView();
    }

    @Override
    public void initView() {
        setBarColor();
        rl_qrcode = (RelativeLayout) getId(R.id.rl_qrcode);
        rl_testing = (RelativeLayout) getId(R.id.rl_testing);
        rl_qrcode.setOnClickListener(this);
        rl_testing.setOnClickListener(this);
        rl_user_info = (RelativeLayout) getId(R.id.rl_user_info);
        tv_name_desc = (TextView) getId(R.id.tv_name_desc);
        tv_business_code_desc = (TextView) getId(R.id.tv_business_code_desc);
        tv_hierarchical_organ_desc = (TextView) getId(R.id.tv_hierarchical_organ_desc);
        tv_identification_number_desc = (TextView) getId(R.id.tv_identification_number_desc);
        tv_identification_number_from_desc = (TextView) getId(R.id.tv_identification_number_from_desc);
        tv_identification_number_end_desc = (TextView) getId(R.id.tv_identification_number_end_desc);
        capture_imageview_back = (ImageButton) getId(R.id.capture_imageview_back);
        capture_imageview_back.setOnClickListener(this);
    }


    @Override
    public void onNetRequest() {
    }

    /**
     * Turns message codes into toasts: 1 is sent when the scan result is empty or fails to parse,
     * and 2 after showUserInfo has filled the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    T.showShort(MainHomeAct.this, "获取用户信息失败,请稍后再试");
                    break;
                case 2:
                    T.showShort(MainHomeAct.this, "获取用户信息成功");
                    break;
            }
        }
    };
    private ImageButton capture_imageview_back;
    private RelativeLayout rl_qrcode;
    private RelativeLayout rl_testing;
    private RelativeLayout rl_user_info;
    private TextView tv_name_desc;
    private TextView tv_business_code_desc;
    private TextView tv_hierarchical_organ_desc;
    private TextView tv_identification_number_desc;
    private TextView tv_identification_number_from_desc;
    private TextView tv_identification_number_end_desc;
    /**
     * Set only by a successful scan parse; it stays null until then, and the testing tap refuses
     * to proceed while it is null.
     */
    private UserInfo userInfo;

    @Override
    public void onClick(View v) {
        // The network check gates every action but the back button, so without a connection only
        // closing the screen works and other taps show the no-network toast.
        if (NetUtils.checkNet(this) || v.getId() == R.id.capture_imageview_back) {
            switch (v.getId()) {
                case R.id.capture_imageview_back:
                    finish();
                    break;
                case R.id.rl_qrcode:
                    // Without camera permission, asks for it with request code 1, and the scan
                    // then starts from onRequestPermissionsResult once granted; with permission it
                    // scans at once.
                    if (ContextCompat.checkSelfPermission(MainHomeAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainHomeAct.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        goScan();
                    }
                    break;
                case R.id.rl_testing:
                    if (userInfo != null) {
                        // The start date comes from the text view, which shows getEffDate, while
                        // the end date comes from userInfo directly, so a long-term ID sends
                        // "00000000" rather than the displayed "长期".
                        String identificationNumberFrom = tv_identification_number_from_desc.getText().toString().trim();
                        String identificationNumberEnd = userInfo.getExpDate();
                        // Empty or null dates become ZERO, so TestIng never receives an empty
                        // date; for example, an empty expiry is sent as "00000000".
                        if (TextUtils.isEmpty(identificationNumberFrom)) {
                            identificationNumberFrom = ZERO;
                        }
                        if (TextUtils.isEmpty(identificationNumberEnd)) {
                            identificationNumberEnd = ZERO;
                        }
                        Intent intent = new Intent(MainHomeAct.this, TestIng.class);
                        // These extra keys must match the ones read in TestIng.initView.
                        intent.putExtra("name", tv_name_desc.getText().toString());
                        intent.putExtra("businessCode", tv_business_code_desc.getText().toString());
                        intent.putExtra("hierarchicalOrgan", tv_hierarchical_organ_desc.getText().toString());
                        intent.putExtra("identificationNumber", tv_identification_number_desc.getText().toString());
                        intent.putExtra("identificationNumberFrom", identificationNumberFrom);
                        intent.putExtra("identificationNumberEnd", identificationNumberEnd);
                        startActivity(intent);
                    } else {
                        T.showShort(MainHomeAct.this, "请先扫描二维码,获取用户信息");
                    }
                    break;
            }
        } else {
            T.showShort(MainHomeAct.this, "没有检测到网络,请联网后再试");
        }
    }

    private void goScan() {
        Intent intent = new Intent(this, ScanQrCodeAct.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 pairs with the request made in onClick; grantResults can be empty when
                // the request is interrupted, hence the length check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onHandleResponsePost(String response, String sign) {

    }

    @Override
    public void errorListener(VolleyError error, String sign) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                //处理扫描结果（在界面上显示）
                if (null != data && resultCode == RESULT_OK) {
                    // The scanner returns its text under "extra_string", and that text is expected
                    // to be JSON whose fields map onto UserInfo.
                    String scanResult = data.getExtras().getString("extra_string");
                    L.i(TAG, "二维码扫描结果:" + scanResult);
                    // If parseObject throws, the assignment never completes, so userInfo keeps its
                    // previous value and message 1 reports the failure.
                    try {
                        if (scanResult != null && scanResult.length() > 0) {
                            userInfo = JSONObject.parseObject(scanResult, UserInfo.class);
                            rl_user_info.setVisibility(View.VISIBLE);
                            showUserInfo(userInfo);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
        }
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo(UserInfo userInfo) {
        // Maps each UserInfo getter onto its detail view; the testing tap in onClick later reads
        // these same views back as the values it sends.
        tv_name_desc.setText(userInfo.getPerName());
        tv_business_code_desc.setText(userInfo.getZcdjywseq());
        tv_hierarchical_organ_desc.setText(userInfo.getRegorg());
        tv_identification_number_desc.setText(userInfo.getCertNo());
        tv_identification_number_from_desc.setText(userInfo.getEffDate());
        // 截止日期为固定值“00000000”时显示为“长期”
        if (userInfo.getExpDate().equals(ZERO)) {
            tv_identification_number_end_desc.setText("长期");
        } else {
            tv_identification_number_end_desc.setText(userInfo.getExpDate());
        }
        // Posts the success toast through the handler only after all views are filled.
        handler.sendEmptyMessage(2);
    }

}

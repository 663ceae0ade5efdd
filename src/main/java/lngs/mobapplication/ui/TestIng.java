/*
 * Face verification screen: it takes the user details passed from MainHomeAct, runs silent
 * liveness detection, and posts the captured face with those details. A tap on the start row
 * checks storage and camera permissions and launches SilentLivenessActivity. On RESULT_OK,
 * onActivityResult reads the bitmap from SilentLivenessImageHolder, saves it as a JPEG,
 * Base64-encodes it into image and calls onNetRequest. The reply reaches onHandleResponsePost or
 * errorListener, matched by the action path passed as the request sign, and updates the status
 * text and result image.
 */
package lngs.mobapplication.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.mincat.sample.manager.post.BaseVolleyPost;
import com.mincat.sample.utils.Base64Image;
import com.mincat.sample.utils.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lngs.mobapplication.R;
import lngs.mobapplication.bean.BaseBean;
import lngs.mobapplication.bean.UserInfo;
import lngs.mobapplication.bean.VerifyEntity;
import lngs.mobapplication.custom.RoundedImageView;
import lngs.mobapplication.slientlive.SilentLivenessActivity;
import lngs.mobapplication.slientlive.SilentLivenessImageHolder;

/**
 * 正在测试...
 */

public class TestIng extends BaseVolleyPost {

    /**
     * Liveness bitmap from the last successful detection; it is encoded again when the response
     * arrives so it can be shown in img_result.
     */
    private Bitmap face;
    /**
     * Base64 JPEG of face, set before onNetRequest, which sends it as the picture field.
     */
    private String image;
    private RoundedImageView img_result;
    private ImageButton image_close_act;
    private ImageButton image_scan;
    private TextView tv_testing_desc;
    private AppCompatImageView location_logo;
    private RelativeLayout rl_start_testing;
    private UserInfo userInfo;

    @Override
    public void initView() {
        setBarColor();
        image_close_act = (ImageButton) getId(R.id.image_close_act);
        image_close_act.setOnClickListener(this);
        image_scan = (ImageButton) getId(R.id.image_scan);
        image_scan.setOnClickListener(this);
        rl_start_testing = (RelativeLayout) getId(R.id.rl_start_testing);
        rl_start_testing.setOnClickListener(this);
        img_result = (RoundedImageView) getId(R.id.img_result);
        location_logo = (AppCompatImageView) getId(R.id.location_logo);
        tv_testing_desc = (TextView) getId(R.id.tv_testing_desc);
        // Keys must match the extras put by MainHomeAct; a missing extra leaves its field null,
        // and null is then sent in the request.
        name = getIntent().getStringExtra("name");
        businessCode = getIntent().getStringExtra("businessCode");
        hierarchicalOrgan = getIntent().getStringExtra("hierarchicalOrgan");
        identificationNumber = getIntent().getStringExtra("identificationNumber");
        identificationNumberFrom = getIntent().getStringExtra("identificationNumberFrom");
        identificationNumberEnd = getIntent().getStringExtra("identificationNumberEnd");
    }

    @Override
    public void onNetRequest() {
        // Builds the request body from the fields set in initView plus image, so onActivityResult
        // must have set image first or the picture field is null.
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setPerName(name);
        verifyEntity.setRegorg(hierarchicalOrgan);
        verifyEntity.setZcdjywseq(businessCode);
        verifyEntity.setCertNo(identificationNumber);
        verifyEntity.setEffDate(identificationNumberFrom);
        verifyEntity.setExpDate(identificationNumberEnd);
        verifyEntity.setPictureControlsVersion("3050");
        verifyEntity.setPictureFile(image);
        // fastjson serialises the entity's getters into the JSON body, which is logged in full
        // before sending.
        String param = JSONObject.toJSONString(verifyEntity);
        L.iLong(TAG, "参数信息:" + param);
        // The second-to-last argument is the sign echoed back to onHandleResponsePost and
        // errorListener; both compare it to this exact string, so all three must change together.
        executeVolleyPostRequest(this, "https://verify.example/lngs/CommonUtils/sfMiddleCheck.action", param,
                "lngs/CommonUtils/sfMiddleCheck.action", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close_act:
                finish();
                break;
            case R.id.rl_start_testing:
                // Runtime permissions exist from Android M on; below that, install-time grants
                // apply and detection starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // permissions stays null while nothing is missing, so null after both checks
                    // means both permissions are granted.
                    List<String> permissions = null;
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (permissions == null) {
                            permissions = new ArrayList<>();
                        }
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (permissions == null) {
                            permissions = new ArrayList<>();
                        }
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    if (permissions == null) {
                        Intent i = new Intent(TestIng.this, SilentLivenessActivity.class);
                        startActivityForResult(i, 0);
                    } else {
                        // Asks only for the missing permissions, with request code 0; this branch
                        // itself does not start detection.
                        String[] permissionArray = new String[permissions.size()];
                        permissions.toArray(permissionArray);
                        requestPermissions(permissionArray, 0);
                    }
                } else {
                    Intent i = new Intent(TestIng.this, SilentLivenessActivity.class);
                    startActivityForResult(i, 0);
                }
                break;
        }
    }

    /**
     * Writes bitmap to path as a JPEG at quality 80; IO errors are only printed, so the caller
     * continues even when nothing was written.
     */
    private void saveBitmapToFile(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            // 文件不存在且父目录刚被创建时，只有新建文件成功才写入
            if (file.exists() || !file.getParentFile().mkdirs() || file.createNewFile()) {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleResponsePost(String response, String sign) {
        if (sign.equals("lngs/CommonUtils/sfMiddleCheck.action")) {
            // Parses the body into BaseBean, and the outcome depends only on getCode and getMsg.
            BaseBean baseBean = JSONObject.parseObject(response, BaseBean.class);
            // code为1或msg为“验证已通过”时视为通过
            if (baseBean.getCode().equals("1") || baseBean.getMsg().equals("验证已通过")) {
                location_logo.setVisibility(View.GONE);
                // Round-trips face through Base64 before display, so img_result shows the decoded
                // bitmap rather than face itself.
                image = Base64Image.bitmapToBase64(face);
                img_result.setImageBitmap(Base64Image.base64ToBitmap(image));
                tv_testing_desc.setText("恭喜您,已通过验证！");
            } else {
                // On failure, location_logo is shown again with the retry text, while image and
                // face keep their values.
                location_logo.setVisibility(View.VISIBLE);
                tv_testing_desc.setText("验证失败,请稍后再试..");
            }
        }
    }

    @Override
    public void errorListener(VolleyError error, String sign) {
        // Network or server errors on the same action show the failure text; location_logo is left
        // as it was.
        if (sign.equals("lngs/CommonUtils/sfMiddleCheck.action")) {
            tv_testing_desc.setText("验证失败,请稍后再试..");
            L.i(TAG, "请求失败返回结果:" + error.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void callUpActivity() {
        try {
            Field currentCalled = Activity.class.getDeclaredField("mCalled");
            currentCalled.setAccessible(true);
            currentCalled.setBoolean(this, true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String name;
    private String businessCode;
    private String hierarchicalOrgan;
    private String identificationNumber;
    private String identificationNumberFrom;
    private String identificationNumberEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_testing);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK proceeds; any other result leaves the status text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            L.i(TAG, "活体检测成功:RESULT_OK");
            // The detection activity must store the bitmap in the holder before returning OK, and
            // the holder still keeps it after this read.
            face = SilentLivenessImageHolder.getImageData();
            // Saved in a sensetime subfolder of the app's private files directory, which
            // saveBitmapToFile creates when needed.
            String saveFace = getFilesDir() + "/sensetime/face.jpg";
            saveBitmapToFile(face, saveFace);
            image = Base64Image.bitmapToBase64(face);
            L.iLong(TAG, "图片字符串:" + image);
            // 验证中..请稍后！
            tv_testing_desc.setText("验证中...请稍后！");
            onNetRequest();
        }
    }
}

/*
 * Puts each successful liveness picture into SilentLivenessImageHolder, then lets the parent's
 * success handling run.
 */
package lngs.mobapplication.slientlive;

import android.graphics.Bitmap;

/**
 * 静默活体检测：成功时保存活体证据，返回RESULT_OK
 */
public class SilentLivenessActivity extends BaseLiveAct {

    @Override
    protected void onSuccess(Bitmap image) {
        SilentLivenessImageHolder.setImageData(image);
        super.onSuccess(image);
    }
}

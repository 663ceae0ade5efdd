// Plain stand-in for the SenseTime silent-liveness SDK's activity, which is bound to a device and a licence.
// It makes no liveness check: it takes one picture from the camera's preview and hands it to onSuccess.
package com.sensetime.senseid.sdk.liveness.silent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;

public class LivenessActivity extends Activity implements Camera.PreviewCallback {

    private Camera camera;

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        camera.setPreviewCallback(null);
        camera.release();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        camera.setPreviewCallback(null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (data[i] & 0xff) * 0x010101; // NV21 starts with the grey picture
        }
        onSuccess(Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888));
    }

    protected void onSuccess(Bitmap image) {
        setResult(RESULT_OK);
        finish();
    }
}

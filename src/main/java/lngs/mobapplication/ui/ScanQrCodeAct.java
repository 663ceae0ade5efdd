/*
 * Shows the camera preview on a surface and tries to decode a QR code from each frame delivered.
 * On the first success it finishes with RESULT_OK and the text under extra_string. The camera is
 * opened in onResume and released in onPause, and the surface callback attaches the preview to it
 * once the surface exists. A frame without a code is dropped and scanning goes on.
 */
package lngs.mobapplication.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mincat.sample.manager.base.AppCompat;

import java.io.IOException;

import lngs.mobapplication.R;

/**
 * 扫描二维码，结果以extra_string返回
 */
public class ScanQrCodeAct extends AppCompat implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surface_preview;
    private Camera camera;
    private Camera.Size size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_qrcode);
        initView();
    }

    @Override
    public void initView() {
        setBarColor();
        surface_preview = (SurfaceView) getId(R.id.surface_preview);
        surface_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open takes the first back-facing camera, and releasing it in onPause frees it for
        // other screens.
        camera = Camera.open();
        // The size is read once per resume, and every frame is read at this size.
        size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // Clearing the callback before release keeps frames from reaching onPreviewFrame once the
        // camera is gone.
        camera.setPreviewCallback(null);
        camera.release();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the luminance plane is read as grey, which is the first width*height bytes, 307200
        // for 640x480; false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("extra_string", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码,继续扫描
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onNetRequest() {
    }

    @Override
    public void onClick(View v) {
    }
}

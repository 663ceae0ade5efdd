/*
 * Static single-slot handoff for the liveness bitmap: code in this package stores it through the
 * package-private setter, and other screens read it back through the public getter.
 */
package lngs.mobapplication.slientlive;

import android.graphics.Bitmap;

/**
 * 储存活体检测得到的图片（Bitmap）
 */
public final class SilentLivenessImageHolder {

    private static Bitmap mImageData = null;//储存活体证据

    /**
     * 获取活体证据（Bitmap）
     */
    public static Bitmap getImageData() {
        return SilentLivenessImageHolder.mImageData;
    }

    static void setImageData(Bitmap mImageData) {
        SilentLivenessImageHolder.mImageData = mImageData;
    }

    private SilentLivenessImageHolder() {
    }
}

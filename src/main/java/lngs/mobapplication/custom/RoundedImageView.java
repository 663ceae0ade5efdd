/*
 * An image view that clips all of its drawing to a rounded rectangle over its full bounds.
 */
package lngs.mobapplication.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角图片
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is an eighth of the shorter side, so a 400x240 view gets 30-pixel corners.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        // The path is reused on each draw, so it is reset first or the shapes pile up.
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}

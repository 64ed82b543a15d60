package com.zalvilor.qcloud.feiyi.userinfo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with a square crop frame in its centre; getCroppedImage() cuts the part of the
 * picture that lies inside the frame.
 */
public class CropImageView extends AppCompatImageView {
    /** The frame's side as a share of the view's shorter side. */
    private static final float FRAME_RATIO = 0.8f;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
    }

    /** The crop frame in view coordinates. */
    private RectF getFrameRect() {
        float side = Math.min(getWidth(), getHeight()) * FRAME_RATIO;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(getFrameRect(), mFramePaint);
    }

    /**
     * The part of the shown bitmap inside the frame, or null when no bitmap is shown.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return null;
        }

        // View -> drawable: undo the padding offset and the image matrix ImageView draws with.
        RectF rect = getFrameRect();
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);

        // Drawable -> bitmap: the drawable's size may be the bitmap's scaled for density.
        float sx = drawable.getIntrinsicWidth() > 0 ? (float) bitmap.getWidth() / drawable.getIntrinsicWidth() : 1f;
        float sy = drawable.getIntrinsicHeight() > 0 ? (float) bitmap.getHeight() / drawable.getIntrinsicHeight() : 1f;

        int left = clamp(Math.round(rect.left * sx), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(rect.top * sy), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(rect.right * sx), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(rect.bottom * sy), top + 1, bitmap.getHeight());

        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

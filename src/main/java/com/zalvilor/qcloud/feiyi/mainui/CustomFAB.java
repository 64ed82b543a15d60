/*
 * Paints a filled orange circle, centred and sized to the view's smaller side, with a white
 * round-capped plus over it. The constructor sets up both paints once; each draw takes the current
 * size and scales only the stroke width.
 */
package com.zalvilor.qcloud.feiyi.mainui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round floating button: a filled circle with a "+" on it.
 */
public class CustomFAB extends AppCompatImageView {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPlusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomFAB(Context context) {
        this(context, null);
    }

    /**
     * Each constructor ends in the three-argument one, so the paint setup lives in one place.
     */
    public CustomFAB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#E8541E"));
        mPlusPaint.setStyle(Paint.Style.STROKE);
        mPlusPaint.setColor(Color.WHITE);
        mPlusPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 120x80 view gives a radius of 40, an arm of 20 and a stroke width of
        // about 6.7.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // "+": two strokes half the radius long each way
        float arm = radius / 2f;
        // Set on each draw, because the width follows the view's current size.
        mPlusPaint.setStrokeWidth(radius / 6f);
        canvas.drawLine(cx - arm, cy, cx + arm, cy, mPlusPaint);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, mPlusPaint);
    }
}

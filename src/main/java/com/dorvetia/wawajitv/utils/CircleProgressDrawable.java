/*
 * Draws a countdown badge: a thin outline circle, a filled inner disc with a number centred in it,
 * and a thick round-capped arc that sweeps clockwise from just before the bottom. All sizes come
 * from the shorter side of the bounds on each draw. setProgress and setShowNumber change the arc
 * and the number, then request a redraw. One Paint is reused for every shape, so each step sets
 * style, width and colour before drawing.
 */
package com.dorvetia.wawajitv.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 画圆
 */
public class CircleProgressDrawable extends Drawable {

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    private int strokeWidth;
    /**
     * Degrees of arc, 360 * progress; it starts at 0, so no arc is drawn until setProgress runs.
     */
    private float sweepAngle;
    private int circleColor;
    private int showNumber;
    private int textColor;


    private int fillColor;
    private int progressColor;

    public CircleProgressDrawable(int strokeWidth, int circleColor, int fillColor, int progressColor, int showNumber, int textColor) {
        this.circleColor = circleColor;
        this.fillColor = fillColor;
        this.progressColor = progressColor;
        this.strokeWidth = strokeWidth;
        this.showNumber = showNumber;
        this.textColor = textColor;
    }
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side is the diameter.
        int diameter;
        if (bounds.height() > bounds.width()) {
            diameter = bounds.width();
        } else {
            diameter = bounds.height();
        }

        float mutiple = 0.75f;
        float gap = 0.937f;
        // diameter / 2 is integer division before the float math: for 200x160 bounds, rCircle =
        // 80*0.75*0.937 = 56.22 and r = 80*0.5625 = 45; a 161 side also gives 80.
        float rCircle = diameter / 2 * mutiple * gap;
        float r = diameter / 2 * mutiple * mutiple;

        // Top-left of the square of side 2*rCircle centred in the bounds; for 200x160, left =
        // (200-112.44)/2 = 43.78 and top = 23.78.
        float left = (bounds.width() - 2 * rCircle) / 2;
        float top = (bounds.height() - 2 * rCircle) / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        paint.setColor(circleColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), rCircle, paint);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, paint);



        // Text height scales with the inner disc: 1.5 * r, which is 67.5 for r = 45.
        paint.setTextSize(r*2*0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(this.textColor);
        float x = bounds.centerX();
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down until
        // the glyphs sit centred on centerY.
        float y = bounds.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(Integer.toString(showNumber),x,y,paint);


        // Insetting the arc rectangle by half the stroke keeps the thick stroke inside the outline
        // circle's square; integer division gives a width of 5 an inset of 2.
        int halfStrokeWidth = strokeWidth / 2;

        paint.setColor(this.progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // For 200x160 bounds and strokeWidth 6 this gives (46.78, 26.78, 153.22, 133.22).
        arcBounds.set(halfStrokeWidth + left, halfStrokeWidth + top, left + rCircle * 2 - halfStrokeWidth, rCircle * 2 + top - halfStrokeWidth);
        // Android angles run clockwise from 3 o'clock, so 89 degrees starts the arc one degree
        // before straight down.
        canvas.drawArc(arcBounds, 89.0f, sweepAngle, false, paint);
    }

    /**
     * Set by RoomPlayActivity's ring animator as "progress": 1 draws the full ring, 0 none.
     */
    public void setProgress(float progress) {
        sweepAngle = 360 * progress;
        invalidateSelf();
    }

    /**
     * Set by the same animator as "showNumber": the seconds drawn in the middle.
     */
    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.dorvetia.wawajitv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Custom view to to have a text with a stroke of a different color
 *
 */
@SuppressLint("AppCompatCustomView")
public class StrokeTextView  extends TextView {
    /**
     * Second TextView that is never added to a parent; it is measured, laid out and drawn by hand
     * underneath this view's text to form the outline.
     */
    private TextView strokeText = null;
    public StrokeTextView(Context context) {
        super(context);
        strokeText = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeText = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeText = new TextView(context, attrs, defStyleAttr);
        initStroke();
    }
    public void initStroke(){
        TextPaint strokePaint = strokeText.getPaint();
        // 3 px stroke-only paint, so only the glyph edges are painted.
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeText.setTextColor(Color.parseColor("#9d661c"));
        // Gravity is copied once at construction; later gravity changes on this view are not
        // mirrored.
        strokeText.setGravity(getGravity());
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        strokeText.setLayoutParams(layoutParams);
    }

    protected void onMeasure(int par1, int par2) {
        super.onMeasure(par1, par2);
        CharSequence charS1 = strokeText.getText();
        // Text is synced only during measure, so the outline follows text changes after the next
        // measure pass.
        if (charS1 == null || !charS1.equals(getText())) {
            strokeText.setText(getText());
            postInvalidate();
        }
        strokeText.measure(par1, par2);

    }

    protected void onLayout(boolean par1, int par2, int par3, int par4, int par5) {
        super.onLayout(par1, par2, par3, par4, par5);
        strokeText.layout(par2, par3, par4, par5);
    }


    protected void onDraw(Canvas canvas) {
        // Outline first, then the normal text on top, so only the outer edge of the stroke stays
        // visible.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }
}

/*
 * Draws text with a coloured outline by pairing this view with a hidden second TextView whose
 * paint strokes the glyphs. That child is never added to the layout. This view copies its own
 * text, layout params, measure specs and bounds into it, then in onDraw paints the child's stroked
 * text first and its own filled text on top.
 */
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
     * Built with the same attrs and style as this view, so both render text at the same size and
     * font.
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
        // A stroke is centred on each glyph edge, so with width 3 about 1.5 px shows outside the
        // fill drawn on top.
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeText.setTextColor(Color.parseColor("#9d661c"));
        // Gravity is copied only once here, when the view is constructed.
        strokeText.setGravity(getGravity());
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        strokeText.setLayoutParams(layoutParams);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence strokeContent = strokeText.getText();
        // The child's text is refreshed only here, during measurement; postInvalidate asks for a
        // redraw so the new outline is painted.
        if (strokeContent == null || !strokeContent.equals(getText())) {
            strokeText.setText(getText());
            postInvalidate();
        }
        // Using the same specs makes the child lay out its text to the same size as this view.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeText.layout(left, top, right, bottom);
    }


    protected void onDraw(Canvas canvas) {
        // Order matters: the outline goes down first and the normal text covers its inner half;
        // swapping them would paint the stroke across the fill.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }
}

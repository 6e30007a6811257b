/*
 * Glide bitmap transformation that returns the image with its corners rounded. The radius is
 * converted from dp to pixels once, using the system display density. The whole source is then
 * painted through a shader into a rounded rectangle of the same size, drawn on a pooled bitmap
 * when one is free.
 */
package com.dorvetia.wawajitv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * glide圆角处理
 */

public class RoundedCornersTransformation extends BitmapTransformation {
    private float radius = 0;

    public RoundedCornersTransformation(Context context, int radiusDp) {

        super(context);
        // With density 2.0 and radiusDp 8 the radius is 16 px; Resources.getSystem() supplies the
        // density, not the passed Context.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the output keeps the source's size.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool has none of this size and config.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint p = new Paint();
        BitmapShader shader = new BitmapShader(source,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(shader);
        p.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, p);
        return result;

    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so radii that round to the same whole pixel, such
        // as 15.8 and 16.2, share cached output.
        return getClass().getName() + Math.round(radius);
    }
}

package com.dorvetia.wawajitv.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvetia.wawajitv.R;

public class ImageLoader {

    /**
     * Uses R.mipmap.default_image for both a(...) and b(...).
     */
    public static void loadImage(Context context, ImageView imageView,

                                 String url) {

        Glide.with(context).load(url)
                .a(R.mipmap.default_image)
                .b(R.mipmap.default_image)
                .a()
                .d()
                .into(imageView);
    }

    /**
     * radis is in dp and is converted to px by RoundedCornersTransformation; b(...) gets
     * default_head instead of default_image.
     */
    public static void loadRoundedImage(Context context,ImageView imageView, String url, int radis) {
        Glide.with(context).load(url)
                .a(R.mipmap.default_image)
                .b(R.mipmap.default_head)
                .a()
                .d()
                .transform(new RoundedCornersTransformation(context, radis))
                .into(imageView);
    }

}

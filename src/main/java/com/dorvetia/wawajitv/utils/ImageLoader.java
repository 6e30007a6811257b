package com.dorvetia.wawajitv.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvetia.wawajitv.R;

public class ImageLoader {

    /**
     * Uses R.mipmap.default_image as both placeholder and error image.
     */
    public static void loadImage(Context context, ImageView imageView,

                                 String url) {

        Glide.with(context).load(url)
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /**
     * radiusDp is converted to px by RoundedCornersTransformation; the error image is default_head
     * instead of default_image.
     */
    public static void loadRoundedImage(Context context,ImageView imageView, String url, int radiusDp) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_head)
                .centerCrop()
                .crossFade()
                .transform(new RoundedCornersTransformation(context, radiusDp))
                .into(imageView);
    }

}

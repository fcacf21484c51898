package com.daltelor.wrggk.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * The banner's image loader: each slide is a SimpleDraweeView that Fresco fills from the URL.
 */
public class FrescoImageLoader extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ((SimpleDraweeView) imageView).setImageURI(Uri.parse(String.valueOf(path)));
    }
}

package com.daltelor.wrggk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from the network off the main thread and sets it as a view's background.
 */
public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    private static AsyncImageLoader sInstance;
    private Handler mHandler;

    public static synchronized AsyncImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncImageLoader();
        }
        return sInstance;
    }

    /**
     * The handler of the main thread that the loaded image is set through.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Shows defaultId at once, then url's image once it has loaded.
     */
    public void loadBackGroudBitmap(final String url, final View view, final Context context, int defaultId) {
        view.setBackgroundResource(defaultId);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final Handler handler = mHandler;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    handler.post(() -> view.setBackground(new BitmapDrawable(context.getResources(), bitmap)));
                }
            } catch (Exception e) {
                Log.e(TAG, "loadBackGroudBitmap: " + url, e);
            }
        }).start();
    }
}

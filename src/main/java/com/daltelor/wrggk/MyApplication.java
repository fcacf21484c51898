package com.daltelor.wrggk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication sInstance;
    /** The activities that are open; finished ones are dropped as new ones come. */
    private final List<Activity> mActivities = new ArrayList<>();
    /** Set once a course was joined, so that lists showing join states load again. */
    private boolean mRefreshPage;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Fresco's Java memory and transcoder: its native modules are not part of this build.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
    }

    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = mActivities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        mActivities.add(activity);
    }

    public void setRefreshPageStatus(boolean refreshPage) {
        mRefreshPage = refreshPage;
    }

    /** True once a user has logged in: LoginActivity keeps the user id in user_info's uId. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getSharedPreferences("user_info", 0).getString("uId", ""));
    }
}

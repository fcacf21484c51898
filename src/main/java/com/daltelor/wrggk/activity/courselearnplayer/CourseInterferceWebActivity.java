/*
 * Plays a chosen video of a course and runs a Pointer beside it for the video's points. The
 * course's contents load once from the server into a list. Tapping a video item sets the player's
 * source, tells the Pointer which catalog and resource are playing, and starts it. The activity
 * implements Pointer's ProgressGetter: it reports the play position in seconds and pauses the
 * video when a point shows. The Pointer runs only while the screen is visible: it stops in onStop
 * and starts again in onStart if a video was picked.
 */
package com.daltelor.wrggk.activity.courselearnplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.coursedetail.CourseContentAdapter;
import com.daltelor.wrggk.activity.videopoint.Pointer;
import com.daltelor.wrggk.base.BaseActivity;
import com.daltelor.wrggk.data.LmsDataService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The learn screen: a video player over the course's catalogs and resources. A tapped video plays,
 * and its question and knowledge points pause it when their second comes.
 */
public class CourseInterferceWebActivity extends BaseActivity implements Pointer.ProgressGetter {
    private VideoView mVideoView;
    private CourseContentAdapter mAdapter;
    private Pointer mPointer;
    /**
     * Set when a video is first tapped, so onStart restarts the Pointer only when there is a video
     * to follow.
     */
    private boolean mVideoChosen;
    /**
     * Guards against starting the Pointer twice, for example when a second video is tapped while
     * the first one plays.
     */
    private boolean mPointerRunning;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_learn_act);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(extras.getString("title"));
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        mVideoView = (VideoView) findViewById(R.id.vv_course);
        // This activity is passed as both of the first two arguments, together with the user id
        // from the intent.
        mPointer = new Pointer(this, this, extras.getString("userId"));

        RecyclerView content = (RecyclerView) findViewById(R.id.rv_course_content);
        content.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CourseContentAdapter();
        mAdapter.setOnItemClickListener((v, position, model) -> {
            // Only items whose type is not 0 and whose resource type is video start playback. All
            // other taps are ignored.
            if (model.type != 0 && "video".equals(model.resource.getResourceType())) {
                mVideoView.setVideoURI(Uri.parse(model.resource.getResourceUrl()));
                mVideoView.start();
                // The Pointer gets the catalog and resource ids before it starts, so it follows
                // the video that is now playing.
                mPointer.loadData(model.catalog.getCatalogId(), model.resource.getResourceId());
                mVideoChosen = true;
                startPointer();
            }
        });
        content.setAdapter(mAdapter);

        String courseId = extras.getString("courseId");
        mDisposable = Observable.fromCallable(() -> new LmsDataService(this).lstCourseContent(courseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(models -> mAdapter.clearAddAll(models),
                        e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    private void startPointer() {
        if (!mPointerRunning) {
            mPointerRunning = true;
            mPointer.start();
        }
    }

    /** The player's position in whole seconds. */
    @Override
    public long getCurrentTime() {
        // Integer division drops the fraction, so 65,400 ms gives 65.
        return mVideoView.getCurrentPosition() / 1000;
    }

    /** A point has come: the video waits while it shows. */
    @Override
    public void showPointerUI() {
        mVideoView.pause();
    }

    /** A point's dialog has closed: the video goes on. */
    public void dialogDismiss() {
        mVideoView.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoChosen) startPointer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so that the next onStart can start the Pointer again.
        mPointer.stop();
        mPointerRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPointer.onDestroy();
        mDisposable.dispose();
    }
}

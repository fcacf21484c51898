/*
 * Drives the quiz and note pop-ups that appear during video playback. loadData fetches a video's
 * exam points and knowledge points on an IO thread, merges them into one list sorted by time, and
 * stores the list. start launches a thread that reads the player time from ProgressGetter once a
 * second and posts checkTime to the main thread, which opens a dialog for each point at that exact
 * time. Exam points first fetch their question detail, then show a single-choice, multiple-choice
 * or judge dialog that calls back upload. stop ends the ticking, and onDestroy also cancels
 * pending requests and drops the context and data service.
 */
package com.daltelor.wrggk.activity.videopoint;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.daltelor.wrggk.activity.videopoint.entity.BaseResponse;
import com.daltelor.wrggk.activity.videopoint.entity.PointEntity;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamEntity;
import com.daltelor.wrggk.activity.videopoint.entity.PointKnowEntity;
import com.daltelor.wrggk.data.LmsDataService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 打点答题器
 */
public class Pointer implements PointQuestionListener{
    private static final String TAG = Pointer.class.getSimpleName();
    private AppCompatActivity mContext;
    private LmsDataService mLmsDataService;

    private final ProgressGetter mProgressGetter;
    private String mJieId;
    private String mResId;
    private List<PointEntity> mPointEntities;
    /**
     * Written by start and stop on the caller's thread and read by the timer thread, so it is
     * volatile.
     */
    private volatile boolean mTimerFlag;
    /**
     * Player time that checkTime handled last; it stays -1 until the first tick gets past the
     * checks.
     */
    private long mLastCheckTime = -1;
    private SingleChoiceFragment mSingleChoiceFragment;
    private MultipleChoiceFragment mMultipleChoiceFragment;
    private JudgeFragment mJudgeFragment;
    private SimpleTextFragment mSimpleTextFragment;
    /**
     * Dialog of the question opened most recently; upload callbacks show loading and results on
     * it.
     */
    private IPointExam mCurrentPointExam;
    /**
     * Pending answer uploads keyed by question id plus answer text, so cancelAnswerUpload can
     * dispose them.
     */
    private HashMap<String, Disposable> mAnswerUploads = new HashMap<>();
    private Disposable mExamDisposable;
    private final String mUserId;

    /**
     * Background loop: getCurrentTime runs on this thread, and only checkTime moves to the main
     * thread. An interrupt is just printed, and the loop goes on while the flag is set.
     */
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            while (mTimerFlag) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 播放器滚动条的时间
                long currentTime = mProgressGetter.getCurrentTime();

                // A point shows dialogs and pauses the player, so it is checked on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> checkTime(currentTime));
            }
        }
    };
    public Pointer(AppCompatActivity activity, ProgressGetter progressGetter, String uid) {
        mContext = activity;
        mLmsDataService = new LmsDataService(mContext);
        mProgressGetter = progressGetter;
        mUserId = uid;
    }

    /**
     * Stores the section and resource ids for later use by showExam, then starts a fresh load
     * whose result reaches mPointEntities on the main thread.
     */
    public void loadData(final String jieId, final String resId) {
        mJieId =  jieId;
        mResId = resId;

        // Clearing the list makes checkTime skip every tick until the new points arrive.
        mPointEntities = null;
        //合并两个请求
        Observable<List<PointEntity>> listObservable = Observable.combineLatest(
                Observable.create(new ObservableOnSubscribe<List<PointExamEntity>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<PointExamEntity>> emitter) throws Exception {
                        emitter.onNext(mLmsDataService.getPointerExams(jieId, resId));
                        emitter.onComplete();
                    }
                }),
                Observable.create(new ObservableOnSubscribe<List<PointKnowEntity>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<PointKnowEntity>> emitter) throws Exception {
                        emitter.onNext(mLmsDataService.getPointerKnow(jieId, resId));
                        emitter.onComplete();
                    }
                }),
                (examEntities, knowEntities) -> {
                    List<PointEntity> entities = new ArrayList<>();
                    for (PointExamEntity examEntity : examEntities) {
                        PointEntity entity = new PointEntity();

                        // Type codes read by showPoint: 1 marks an exam point.
                        entity.type = 1;

                        entity.time = examEntity.testTime;
                        entity.pointExamEntity = examEntity;

                        entities.add(entity);
                    }

                    for (PointKnowEntity knowEntity : knowEntities) {
                        PointEntity entity = new PointEntity();

                        // 2 marks a knowledge point.
                        entity.type = 2;

                        entity.time = knowEntity.time;
                        entity.pointKnowEntity = knowEntity;

                        entities.add(entity);
                    }

                    // Sorted ascending by time, which lets checkTime stop at the first later
                    // point. The sort is stable, so points with equal times keep exams ahead of
                    // knowledge points.
                    Collections.sort(entities, (o1, o2) -> (int) (o1.time - o2.time));
                    return entities;
                }
        );
        listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PointEntity>>() {
                    @Override
                    public void accept(List<PointEntity> pointEntities) throws Exception {
                        Log.d(TAG, "accept: load data end");
                        mPointEntities = pointEntities;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "accept: ", throwable);
                    }
                });
    }

    public void start() {
        Log.d(TAG, "start: ");
        startTimer();
    }

    public void stop() {
        Log.d(TAG, "stop: ");
        stopTimer();
    }

    /**
     * The timer stops first so later ticks stop opening dialogs, and pending uploads and the exam
     * fetch are disposed before the service and context they use are nulled.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        stop();
        cancelAnswerUpload();
        if (mExamDisposable != null) mExamDisposable.dispose();
        mLmsDataService = null;
        mContext = null;
    }

    private void cancelAnswerUpload() {
        // Entries are removed through the iterator, which allows removal during the loop.
        Iterator<String> iterator = mAnswerUploads.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            Disposable disposable = mAnswerUploads.get(key);

            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();

                iterator.remove();
            }
        }
    }

    /**
     * Called on the main thread for each tick.
     */
    private synchronized void checkTime(long currentTime) {
        // A repeated time is skipped, so a point fires once even when the player reports the same
        // time on several ticks.
        if (mLastCheckTime == currentTime) return;

        Log.d(TAG, "checkTime: " + currentTime);
        if (currentTime == 0) {
            Log.e(TAG, "checkTime: currentTime == 0");
            return;
        }
        if (mPointEntities == null) {
            Log.e(TAG, "checkTime: mPointEntities is null");
            return;
        }

        // Saved only after the checks pass, so a tick rejected because the list was not loaded yet
        // is retried on the next tick.
        mLastCheckTime = currentTime;
        // Example: with points at 30, 30 and 60, a tick at 30 opens both 30 points and stops at
        // 60. A tick at 31 opens nothing, because only exact matches count.
        for (PointEntity pointEntity : mPointEntities) {
            if (pointEntity.time == currentTime) {
                showPoint(pointEntity);
            }
            if (pointEntity.time > currentTime) break;
        }
    }

    private void showPoint(PointEntity pointEntity) {
        // Lets the player side react before the dialog opens.
        mProgressGetter.showPointerUI();
        switch (pointEntity.type) {
            case 1:
                showExam(pointEntity.pointExamEntity);
                break;
            case 2:
                showKnow(pointEntity.pointKnowEntity);
                break;
            default:
                Log.e(TAG, "showPoint: error type:" + pointEntity.type);
                break;
        }
    }

    private void showKnow(PointKnowEntity pointKnowEntity) {
        // The explanation becomes the dialog message through the arguments, and changeMsg also
        // makes it the title.
        mSimpleTextFragment = SimpleTextFragment.newInstance(pointKnowEntity.explanation);

        mSimpleTextFragment.changeMsg(pointKnowEntity.explanation);
        mSimpleTextFragment.show(mContext.getSupportFragmentManager(), "Know");
    }

    /**
     * Looks up the question detail by the point's test id and the current resource id on an IO
     * thread. A null detail completes with no item, so no dialog opens.
     */
    private void showExam(PointExamEntity pointExamEntity) {
        Observable<PointExamDetail> observable = Observable.create(new ObservableOnSubscribe<PointExamDetail>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<PointExamDetail> emitter) throws Exception {
                PointExamDetail pointerExamDetail = mLmsDataService.getPointerExamDetail(pointExamEntity.testId, mResId);
                if (pointerExamDetail != null) {
                    emitter.onNext(pointerExamDetail);
                } else {
                    Log.e(TAG, "showExam: question detail get fail");
                }
                emitter.onComplete();
            }
        });

        // Each exam point replaces this handle, so onDestroy disposes only the latest fetch.
        mExamDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pointExamDetail -> {
                    if (pointExamDetail.question != null && pointExamDetail.question.size() > 0) {
                        // Only the first question is shown. Its upload id is set to the point's
                        // own id, not to the test id used for the lookup.
                        PointExamDetail.QUESTIONBean questionBean = pointExamDetail.question.get(0);
                        questionBean.qIdForUpload = pointExamEntity.id;
                        showQuestion(questionBean);
                    } else {
                        Log.e(TAG, "accept: question detail is null");
                    }
                }, throwable -> Log.e(TAG, "accept: ", throwable));
    }

    private void showQuestion(PointExamDetail.QUESTIONBean questionBean) {
        if (questionBean == null) {
            Log.e(TAG, "showQuestion: questionBean is null");
            return;
        }
        // Type "1" is single choice, "2" is multiple choice and "6" is judge; any other type is
        // logged and nothing opens.
        switch (questionBean.type) {
            case "1":
                mSingleChoiceFragment = SingleChoiceFragment.newInstance(questionBean);
                // Set before showing, so later upload callbacks reach this dialog.
                mCurrentPointExam = mSingleChoiceFragment;
                mSingleChoiceFragment.setPointQuestionListener(this);
                mSingleChoiceFragment.show(mContext.getSupportFragmentManager(), "SingleChoiceFragment");
                break;
            case "2":
                mMultipleChoiceFragment = MultipleChoiceFragment.newInstance(questionBean);
                mCurrentPointExam = mMultipleChoiceFragment;
                mMultipleChoiceFragment.setPointQuestionListener(this);
                mMultipleChoiceFragment.show(mContext.getSupportFragmentManager(), "MultipleChoiceFragment");
                break;
            case "6":
                mJudgeFragment = JudgeFragment.newInstance(questionBean);
                mCurrentPointExam = mJudgeFragment;
                mJudgeFragment.setPointQuestionListener(this);
                mJudgeFragment.show(mContext.getSupportFragmentManager(), "JudgeFragment");
                break;
            default:
                Log.e(TAG, "showQuestion: error question type" + questionBean.type);
                break;
        }
    }

    private void startTimer() {
        // Each call starts a new thread running the same loop.
        mTimerFlag = true;
        new Thread(timer).start();
    }

    private void stopTimer() {
        // The thread is not interrupted. It sees the cleared flag only after its sleep, so it may
        // post one more checkTime first.
        mTimerFlag = false;
    }

    /**
     * getCurrentTime is called on the timer thread and compared for equality with point times;
     * showPointerUI runs on the main thread just before a point dialog opens.
     */
    public interface ProgressGetter {
        long getCurrentTime();
        void showPointerUI();
    }

    @Override
    public void upload(String qid, String answer, String isTrue) {
        // Called by a question dialog when its answer is submitted; the upload itself runs on an
        // IO thread.
        mCurrentPointExam.showLoading();
        Disposable uploadDisposable = Observable.create(new ObservableOnSubscribe<BaseResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<BaseResponse> e) throws Exception {
                e.onNext(mLmsDataService.uploadPointQuestionAnswer(mUserId, qid, answer, isTrue));
                e.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                // Status "1" counts as success; any other status, and any error, is shown as a
                // failure.
                if ("1".equals(baseResponse.status)) {
                    mCurrentPointExam.showUploadAnswer(true);
                } else {
                    mCurrentPointExam.showUploadAnswer(false);
                }
                mAnswerUploads.remove(qid + answer);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mCurrentPointExam.showUploadAnswer(false);
                mAnswerUploads.remove(qid + answer);
                Log.e(TAG, "accept: ", throwable);
            }
        });
        // Stored under qid + answer, so "12" and "A" give "12A". Callbacks run on the main thread,
        // so when upload is called from a dialog button, which runs on the main thread, this put
        // happens before the callback's remove.
        mAnswerUploads.put(qid + answer, uploadDisposable);
    }
}

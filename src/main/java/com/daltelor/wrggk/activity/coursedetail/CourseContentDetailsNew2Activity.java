/*
 * Shows one course's detail page: the title and cover image come from the launching intent, and
 * the course data is fetched in the background to fill three WebViews (description, learning
 * guide, teachers) and set the join button. Worker threads run the two Runnables against
 * LmsDataService and report to mHandler on the main thread with codes 1/0 (join succeeded/failed)
 * and 3/4 (info loaded/failed). The info is fetched again on every onResume and after each
 * successful join. Scrolling highlights the label of the visible section, and the app bar offset
 * fades in the toolbar title.
 */
package com.daltelor.wrggk.activity.coursedetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.daltelor.wrggk.MyApplication;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.LoginActivity;
import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;
import com.daltelor.wrggk.base.BaseActivity;
import com.daltelor.wrggk.data.LmsDataService;
import com.daltelor.wrggk.entity.ClassShiftEntity;
import com.daltelor.wrggk.entity.ObjectEntity;
import com.daltelor.wrggk.entity.StudyClass;
import com.daltelor.wrggk.utils.AsyncImageLoader;
import com.daltelor.wrggk.utils.DensityUtils;
import com.daltelor.wrggk.utils.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Locale;

public class CourseContentDetailsNew2Activity extends BaseActivity {

    private static final String TAG = CourseContentDetailsNew2Activity.class.getSimpleName();
    @ViewInject(R.id.iv_back_course_detail)
    private FrameLayout mIvBack;

    @ViewInject(R.id.rl_course_detail_add_course)
    private RelativeLayout mRlAddCourse;

    @ViewInject(R.id.iv_course_detail_add_course)
    private ImageView mIvAddCourse;

    @ViewInject(R.id.tv_course_detail_add_course)
    private TextView mTvAddCourse;

    @ViewInject(R.id.iv_course_detail)
    private ImageView mIv;

    @ViewInject(R.id.tv_course_detail_title)
    private TextView mTvTitle;

    @ViewInject(R.id.rv_course_detail)
    private NestedScrollView mRv;

    @ViewInject(R.id.appBar_course_content)
    private AppBarLayout mAppBar;

    @ViewInject(R.id.cl_toolbar_content)
    private ConstraintLayout mToolbarContent;

    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.view_course_detail_toolbar_divide)
    private View mViewToolbarDivide;

    @ViewInject(R.id.tv_course_detail_toolbar_title)
    private TextView mTvToolbarTitle;

    @ViewInject(R.id.view_status_bar)
    private View mStatusBar;

    @ViewInject(R.id.ll_tab_layout)
    private View mTabLayout;

    @ViewInject(R.id.tv_course_desc)
    private TextView tvCourseDesc;

    @ViewInject(R.id.tv_course_learn_guide)
    private TextView tvCourseLearnGuide;

    @ViewInject(R.id.tv_course_teachers)
    private TextView tvCourseTeachers;

    @ViewInject(R.id.webview_course_desc_content)
    private WebView webview_course_desc_content;

    @ViewInject(R.id.webview_course_learn_guide_content)
    private WebView webview_course_learn_guide_content;

    @ViewInject(R.id.webview_course_teachers_content)
    private WebView webview_course_teachers_content;

    private Disposable mGetClassNumbersDisposable;

    /**
     * Kept so that onWindowFocusChanged can remove the old listener before it registers a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    /**
     * The "user_info" preferences; "uId" is read from it in initView and again in every onResume.
     */
    private SharedPreferences userInfoSP;

    private String mUserId;
    /**
     * mClassId and mCourseChildId are set only from a course info response (code 3). Joining and
     * toLearnCourse both depend on them.
     */
    private String mClassId;
    private String mCourseId;
    private String mCourseChildId;

    /**
     * Null until the first info fetch succeeds. The click listener checks for null. Code 1 does
     * not, but a join can only start once the ids from this response are set.
     */
    private ObjectEntity mCourseInfo;

    private String mTitle;

    private String mImgUrl;

    /**
     * Section currently highlighted: 0 description, 1 learning guide, 2 teachers.
     */
    private int currIndex;

    private int screenWidth;
    private int screenHeight;
    /**
     * Handed to getLocalVisibleRect, which writes the view's visible area into it. After the first
     * check it no longer holds the screen size.
     */
    private Rect rect;  //屏幕宽高对象

    private ArrayList<ClassShiftEntity> mClassShiftEntityArrayList = new ArrayList<>();

    /**
     * Runs on a new thread from the join button. It reports the response with code 1, or sends
     * code 0 if the call throws.
     */
    private Runnable addCourseRunnable = new Runnable() {
        public void run() {
            LmsDataService lmsDataService = new LmsDataService(CourseContentDetailsNew2Activity.this);
            try {
                ObjectEntity addCourseObjectEntity = lmsDataService.updateSignCourseFromWeb(mCourseChildId, mClassId, mUserId);
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = addCourseObjectEntity;
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Runs on a new thread from updateCourseBaseInfo. With no user id it asks with "0", so
     * logged-out users still get course info. It reports with code 3, or code 4 if the call
     * throws.
     */
    private Runnable getCourseBaseInfoRunnable = new Runnable() {
        public void run() {
            try {
                String uId = mUserId;
                if (TextUtils.isEmpty(uId))
                    uId = "0";
                LmsDataService lmsDataService = new LmsDataService(CourseContentDetailsNew2Activity.this);
                ObjectEntity responseObjectEntity = lmsDataService.getCourseInfoFromWeb(mCourseId, uId);
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                msg.obj = responseObjectEntity;
                msg.sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(4);
            }
        }
    };

    /**
     * Created on the main thread while the activity is built, so every result is handled where
     * views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                ObjectEntity responseObjectEntity = (ObjectEntity) msg.obj;
                // The toast text is the join response's ItemDesc.
                Toast.makeText(CourseContentDetailsNew2Activity.this, responseObjectEntity.getItemDesc(), Toast.LENGTH_SHORT).show();
                mIvAddCourse.setVisibility(View.GONE);
                mTvAddCourse.setText("进入学习");
                MyApplication.getInstance().setRefreshPageStatus(true);
                // The join flag is set at once, so a tap before the re-fetch returns opens the
                // course instead of joining again.
                mCourseInfo.setItemIsJoinIn("1");
                updateCourseBaseInfo();
            } else if (msg.what == 0) {
                Toast.makeText(CourseContentDetailsNew2Activity.this, "加入课程失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {

                // Each successful fetch replaces mCourseInfo and the ids taken from it, so the
                // newest response decides the button state.
                mCourseInfo = (ObjectEntity) msg.obj;
                mCourseChildId = mCourseInfo.getChildID();
                mClassId = mCourseInfo.getItemOwner();

                String joinFlag = mCourseInfo.getItemIsJoinIn();
                // "0" means not joined (offer to join), "1" means joined (enter learning), and any
                // other value means the course has ended, so the button is made unclickable.
                if (joinFlag.equals("0")) {
                    // 未参与
                    mTvAddCourse.setText("加入课程");
                    mIvAddCourse.setVisibility(View.VISIBLE);
                    mRlAddCourse.setClickable(true);
                } else if (joinFlag.equals("1")) {
                    mIvAddCourse.setVisibility(View.GONE);
                    mTvAddCourse.setText("进入学习");
                    mRlAddCourse.setClickable(true);
                } else {
                    mIvAddCourse.setVisibility(View.GONE);
                    mTvAddCourse.setText("课程已结束");
                    mRlAddCourse.setClickable(false);
                }

                // Each section is wrapped in a style that fixes img width to the screen width. The
                // width is converted from pixels with px2dp because CSS px in a WebView follow
                // density-independent units. Empty fields show the "no information" placeholder.
                // The learning guide comes from ItemSort and the teachers from ItemTime.
                String desc = String.format(Locale.getDefault(), "<head><style>img{width:%dpx !important}</style></head>%s"
                        , (int) DensityUtils.px2dp(CourseContentDetailsNew2Activity.this, screenWidth)
                        , StringUtils.isEmpty(mCourseInfo.getItemDesc()) ? "暂无信息" : mCourseInfo.getItemDesc());
                String learnGuide = String.format(Locale.getDefault(), "<head><style>img{width:%dpx !important}</style></head>%s"
                        , (int) DensityUtils.px2dp(CourseContentDetailsNew2Activity.this, screenWidth)
                        , StringUtils.isEmpty(mCourseInfo.getItemSort()) ? "暂无信息" : mCourseInfo.getItemSort());
                String teachers = String.format(Locale.getDefault(), "<head><style>img{width:%dpx !important}</style></head>%s"
                        , (int) DensityUtils.px2dp(CourseContentDetailsNew2Activity.this, screenWidth)
                        , !StringUtils.isEmpty(mCourseInfo.getItemTime()) ? mCourseInfo.getItemTime() : "暂无信息");

                webview_course_desc_content.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                webview_course_learn_guide_content.loadDataWithBaseURL(null, learnGuide, "text/html", "UTF-8", null);
                webview_course_teachers_content.loadDataWithBaseURL(null, teachers, "text/html", "UTF-8", null);

            } else if (msg.what == 4) {
                Toast.makeText(CourseContentDetailsNew2Activity.this, "获取课程信息失败", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Puts "title", "courseID" and "imgUrl" in the extras; initView reads these exact keys. The
     * overload below does the same for an ObjectEntity.
     */
    public static void actionStart(Context context, StudyClass studyclass) {
        Intent intent = new Intent(context, CourseContentDetailsNew2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", studyclass.getStudyTitle());
        bundle.putString("courseID", studyclass.getStudyId());
        bundle.putString("imgUrl", studyclass.getStudyImg());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, ObjectEntity objectEntity) {
        Intent intent = new Intent(context, CourseContentDetailsNew2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", objectEntity.getItemTitle());
        bundle.putString("courseID", objectEntity.getItemId());
        bundle.putString("imgUrl", objectEntity.getItemImg());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before the init steps, which all use injected fields. The first
        // data fetch is not started here; onResume, which follows onCreate, starts it.
        setContentView(R.layout.course_detail_3_act);
        MyApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        //用于检测各内容区域是否滚动到屏幕可见范围内
        rect = new Rect(0, 0, screenWidth, screenHeight);
        initToolBar();
        initView();
        initListeners();
        initData();
    }

    /**
     * Makes the status bar fully transparent so the header image can extend under it, and sets
     * dark status bar icons for the light background.
     */
    @Override
    protected void initStatus() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Runs on every gain and loss of focus, so a new scroll listener is built each time. Removing
     * the previous one first leaves only one registered.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The listener of the previous focus change is replaced, not added to.
        mRv.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The later sections are checked first. If any part of the teachers view is on
                // screen it wins, even when the learning guide is visible too. The currIndex guard
                // recolours the labels only when the section actually changes.
                if (checkIsVisible(webview_course_teachers_content)) {
                    if (currIndex != 2) {
                        currIndex = 2;
                        tvCourseDesc.setTextColor(blackColor);
                        tvCourseLearnGuide.setTextColor(blackColor);
                        tvCourseTeachers.setTextColor(blueColor);
                    }
                } else if (checkIsVisible(webview_course_learn_guide_content)) {
                    if (currIndex != 1) {
                        currIndex = 1;
                        tvCourseDesc.setTextColor(blackColor);
                        tvCourseLearnGuide.setTextColor(blueColor);
                        tvCourseTeachers.setTextColor(blackColor);
                    }
                } else {
                    if (currIndex != 0) {
                        currIndex = 0;
                        tvCourseDesc.setTextColor(blueColor);
                        tvCourseLearnGuide.setTextColor(blackColor);
                        tvCourseTeachers.setTextColor(blackColor);
                    }
                }
            }
        };
        mRv.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All three WebViews get the same settings. JavaScript must stay enabled because imgReset
        // works by loading a javascript: URL into the page. Cached content is used when available
        // instead of the network.
        WebSettings mWebSettings = webview_course_desc_content.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setLoadWithOverviewMode(true);// 适应屏幕


        webview_course_desc_content.requestFocusFromTouch();// 支持获取手势焦点，输入用户名、密码或其他
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 缓存模式
        mWebSettings.setBuiltInZoomControls(true);//手势缩放
        mWebSettings.setSupportZoom(true);//缩放
        mWebSettings.setDisplayZoomControls(false);//去除缩放按钮
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);

        // After each page loads, imgReset caps images at the view width.
        webview_course_desc_content.setWebViewClient(new WebViewClient() {    // 点击链接继续在当前browser中响应
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset(view);// 图片自适应文本
            }
        });

        WebSettings mWebSettings1 = webview_course_learn_guide_content.getSettings();
        mWebSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings1.setUseWideViewPort(false);
        mWebSettings1.setLoadWithOverviewMode(true);// 适应屏幕


        webview_course_learn_guide_content.requestFocusFromTouch();// 支持获取手势焦点，输入用户名、密码或其他
        mWebSettings1.setUseWideViewPort(false);
        mWebSettings1.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 缓存模式
        mWebSettings1.setBuiltInZoomControls(true);//手势缩放
        mWebSettings1.setSupportZoom(true);//缩放
        mWebSettings1.setDisplayZoomControls(false);//去除缩放按钮
        mWebSettings1.setJavaScriptEnabled(true);
        mWebSettings1.setDomStorageEnabled(true);

        webview_course_learn_guide_content.setWebViewClient(new WebViewClient() {    // 点击链接继续在当前browser中响应
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset(view);// 图片自适应文本
            }
        });

        WebSettings mWebSettings2 = webview_course_teachers_content.getSettings();
        mWebSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings2.setUseWideViewPort(false);
        mWebSettings2.setLoadWithOverviewMode(true);// 适应屏幕


        webview_course_teachers_content.requestFocusFromTouch();// 支持获取手势焦点，输入用户名、密码或其他
        mWebSettings2.setUseWideViewPort(false);
        mWebSettings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 缓存模式
        mWebSettings2.setBuiltInZoomControls(true);//手势缩放
        mWebSettings2.setSupportZoom(true);//缩放
        mWebSettings2.setDisplayZoomControls(false);//去除缩放按钮
        mWebSettings2.setJavaScriptEnabled(true);
        mWebSettings2.setDomStorageEnabled(true);

        webview_course_teachers_content.setWebViewClient(new WebViewClient() {    // 点击链接继续在当前browser中响应
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                imgReset(view);// 图片自适应文本
            }
        });
    }

    /**
     * 用js使图片大小自适应
     */
    private void imgReset(WebView webView) {
        // A javascript: URL runs in the page already loaded. Setting maxWidth to 100% and height
        // to auto shrinks wide images while keeping their aspect ratio.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];    " +
                "img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }

    /**
     * True when any part of the view lies inside the visible window area, as reported by
     * getLocalVisibleRect.
     */
    public Boolean checkIsVisible(View view)
    {
        int[] loc = new int[2];

        view.getLocationInWindow(loc);
        if (view.getLocalVisibleRect(rect)) {
            //视图有部分处于屏幕可见范围内
            return true;
        }

        return false;//代表什么都没获取到
    }

    /**
     * Reading the id again picks up a login made in LoginActivity. The refetch then makes the join
     * state match the current user. This call also does the first load after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 取得用户ID
        mUserId = userInfoSP.getString("uId", "");
        updateCourseBaseInfo();
    }

    /**
     * The toolbar serves as the action bar, without a title of its own: the title sits in
     * cl_toolbar_content, which fades in as the header scrolls away.
     */
    private void initToolBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {

        // Preference mode 0 is private to the app.
        userInfoSP = getSharedPreferences("user_info", 0);
        mUserId = userInfoSP.getString("uId", "");

        Bundle bundle = getIntent().getExtras();
        mTitle = bundle.getString("title");
        mTvTitle.setText(mTitle);
        mTvToolbarTitle.setText(mTitle);

        AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
        // The loader gets mHandler, so any messages it sends arrive in the same handleMessage as
        // the course results.
        asyncImageLoader.setHandler(mHandler);
        mImgUrl = bundle.getString("imgUrl");
        asyncImageLoader.loadBackGroudBitmap(mImgUrl, mIv, CourseContentDetailsNew2Activity.this, R.drawable.loading);
        // This is the course id the info fetch uses. The id used for joining and learning is the
        // child id from the response.
        mCourseId = bundle.getString("courseID");
    }

    /**
     * Highlight colour for the active section label; blackColor is used for the other two.
     */
    private int blueColor = Color.parseColor("#69B6F9");//蓝色
    private int blackColor = Color.parseColor("#061A34");//黑色

    private void initListeners() {

        mIvBack.setOnClickListener(view -> finish());

        mRlAddCourse.setOnClickListener(view -> {
            // Joining or learning needs both a stored user id and a logged-in application state.
            // Otherwise the login screen opens with request code 1.
            if (TextUtils.isEmpty(mUserId) || MyApplication.getInstance().isLogin() == false) {
                Toast.makeText(CourseContentDetailsNew2Activity.this, "请先登入", Toast.LENGTH_SHORT).show();
                LoginActivity.actionStart(CourseContentDetailsNew2Activity.this, 1);
            } else {
                // A joined course opens for learning. Otherwise the join needs the child id and a
                // class id other than empty or "-1", and then runs on a worker thread.
                if (mCourseInfo != null && "1".equals(mCourseInfo.getItemIsJoinIn())) {
                    toLearnCourse();
                } else {
                    if (StringUtils.isEmpty(mCourseChildId) || StringUtils.isEmpty(mClassId) || mClassId.equals("-1")) {
                        Toast.makeText(CourseContentDetailsNew2Activity.this, "ClassID 为空", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread(addCourseRunnable).start();
                    }
                }
            }
        });

        // Toolbar title alpha is the collapsed distance divided by the content height. For
        // example, with height 120, an offset of -60 gives 0.5 and -150 gives 1. The height is
        // measured on the first callback that finds it nonzero. While it is still 0 the test fails
        // and alpha is 1.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int height;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (height == 0 ){
                    height = mToolbarContent.getMeasuredHeightAndState();
                }
                mToolbarContent.setAlpha(-verticalOffset < height ? ((float)-verticalOffset)/height : 1f);
            }
        });
    }

    /**
     * Each call starts a new thread with no cancellation. Overlapping fetches can finish in any
     * order, and the one handled last sets the page.
     */
    private void updateCourseBaseInfo() {
        new Thread(getCourseBaseInfoRunnable).start();
    }

    /**
     * Passes the child course id and class id from the latest response, not the intent's course
     * id, plus the title and image URL.
     */
    private void toLearnCourse() {
        Intent intent = new Intent(CourseContentDetailsNew2Activity.this, CourseInterferceWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", mUserId);
        bundle.putString("courseId", mCourseChildId);
        bundle.putString("classId", mClassId);
        bundle.putString("title", mTitle);
        bundle.putString("courseImg", mImgUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mGetClassNumbersDisposable && !mGetClassNumbersDisposable.isDisposed())
            mGetClassNumbersDisposable.dispose();
    }
}

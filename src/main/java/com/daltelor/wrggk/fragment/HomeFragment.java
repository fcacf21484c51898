/*
 * Shows the home screen as a two-column course grid whose header holds an auto-playing image
 * carousel and a horizontal category strip. onViewCreated first wires up the views and then starts
 * three loads: carousel, categories and the first course page. Each load reads LmsDataService on
 * an io thread and hands its list to a show method on the main thread. Pull-to-refresh resets to
 * page 1 and reloads all three, while load-more fetches only the next course page. The Disposable
 * fields hold the running loads so onDestroyView can cancel them.
 */
package com.daltelor.wrggk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.CourseSortActivity;
import com.daltelor.wrggk.activity.SearchActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;
import com.daltelor.wrggk.adapter.CourseTypeAdapter;
import com.daltelor.wrggk.adapter.HomeAdapter;
import com.daltelor.wrggk.data.LmsDataService;
import com.daltelor.wrggk.entity.ClassAllType;
import com.daltelor.wrggk.entity.ObjectEntity;
import com.daltelor.wrggk.entity.StudyClass;
import com.daltelor.wrggk.utils.LL;
import com.daltelor.wrggk.utils.OnRecyclerItemClickListener;
import com.daltelor.wrggk.widget.FrescoImageLoader;
import com.daltelor.wrggk.widget.OffsetDecoration;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnBannerListener {
    private static final String TAG = "HomeFragment";
    XRefreshView mXRefreshView;
    RecyclerView mRecyclerView;
    FrameLayout flBack;
    FrameLayout flRight;
    TextView tvTitle;
    TextView tvTitleLeft;
    /**
     * Returned by ButterKnife.bind in onCreateView and kept so onDestroyView can clear the bound
     * view fields.
     */
    private Unbinder unbinder;
    /**
     * HomeAdapter is built on this same list, so showCourse changes it in place and then notifies
     * the adapter instead of handing over a new list.
     */
    private List<StudyClass> mDataList = new ArrayList<>();
    private HomeAdapter mAdapter;//课程展示列表
    private List<ClassAllType> mCourseTypeList = new ArrayList<>();
    private CourseTypeAdapter courseTypeAdapter;

    private RecyclerView mRecyclerViewSort;
    private Banner mBannerView;//轮播图
    private RecyclerItemClickListener mItemClickListener;//mAdapter条目精确点击事件

    /**
     * One-based course page number. Load-more raises it before the request, refresh sets it back
     * to 1, and a failed later page lowers it again.
     */
    private int mPageIndex = 1;

    private Disposable mBannerDisposable;//banner源
    private Disposable mCategoryDisposable;
    private Disposable mCourseDisposable;

    /**
     * Holds the carousel items in the same order as the image URLs given to the banner, so a
     * banner click position maps straight to an item here.
     */
    private List<StudyClass> mBannerDataList = new ArrayList<>();

    public static HomeFragment newInstance() {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        // The arguments bundle is empty; nothing in this class reads arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding fills the view fields (mXRefreshView, mRecyclerView, title views) that initView
        // reads later in onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Each load is cancelled only if it was started and is still running. Cancelling stops its
        // main-thread callback, which would otherwise touch views after they are unbound.
        if (mBannerDisposable != null && !mBannerDisposable.isDisposed()) {
            mBannerDisposable.dispose();
            mBannerDisposable = null;
        }

        if (mCategoryDisposable != null && !mCategoryDisposable.isDisposed()) {
            mCategoryDisposable.dispose();
            mCategoryDisposable = null;
        }

        if (mCourseDisposable != null && !mCourseDisposable.isDisposed()) {
            mCourseDisposable.dispose();
            mCourseDisposable = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the load callbacks write into mBannerView,
        // courseTypeAdapter and mAdapter, which initView creates.
        initView(view);
        initData();
    }

    private void initView(View view) {
        flBack.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        flRight.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(getString(R.string.title_home));

        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //设置item 空隙
        mRecyclerView.addItemDecoration(new OffsetDecoration(getActivity(), 0, 0, 20));
        mAdapter = new HomeAdapter(mDataList);
        // setHeaderView inflates recy_home_header and returns its root. The cast only holds while
        // that layout's root is a ConstraintLayout.
        ConstraintLayout headerView = (ConstraintLayout) mAdapter.setHeaderView(R.layout.recy_home_header, mRecyclerView);
        initHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);
        // Grid item clicks are caught by a touch listener on the RecyclerView, not by the adapter.
        // The header therefore counts as position 0.
        mItemClickListener = new RecyclerItemClickListener(mRecyclerView);
        mRecyclerView.addOnItemTouchListener(mItemClickListener);
        mXRefreshView.setMoveForHorizontal(true);
        // Load-more stays off until showCourse receives a full page.
        mXRefreshView.setPullLoadEnable(false);//默认关闭加载更多
        mXRefreshView.setAutoLoadMore(false);
        mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, so showCourse will clear the grid before adding
                // the new results.
                mPageIndex = 1;
                getBanner();
                getCatalogs();
                getAllCourse(mPageIndex);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page number is raised before the request. If the request fails, the error
                // callback in getAllCourse lowers it so the next pull asks for the same page
                // again.
                mPageIndex++;
                getAllCourse(mPageIndex);
            }
        });
    }

    /*
     * 布局 headerView
     * */
    private void initHeaderView(ConstraintLayout headerView) {
        mBannerView = headerView.findViewById(R.id.mBanner);
        // 设置banner样式：圆形指示器和标题
        mBannerView.setBannerStyle(4);
        mBannerView.setImageLoader(new FrescoImageLoader());   // 设置图片加载器
        // 设置banner动画效果
        mBannerView.setBannerAnimation(Transformer.Default);
        mBannerView.isAutoPlay(true);   // 设置是否自动轮换
        mBannerView.setDelayTime(4000);    // 设置轮播间隔时间
        // 设置指示器位置：居中
        mBannerView.setIndicatorGravity(6);
        mBannerView.setOnBannerListener(this);


        mRecyclerViewSort = headerView.findViewById(R.id.mRecyclerViewSort);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewSort.setLayoutManager(linearLayoutManager);
        courseTypeAdapter = new CourseTypeAdapter(mCourseTypeList);
        courseTypeAdapter.setmClickListener(new CourseTypeAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The category strip has no header, so the position indexes mCourseTypeList
                // directly.
                CourseSortActivity.show(getActivity(), position);
            }
        });
        mRecyclerViewSort.setAdapter(courseTypeAdapter);
    }

    /*
     * 初始化 数据
     * */
    private void initData() {
        getBanner();
        getCatalogs();
        getAllCourse(mPageIndex);
    }

    /*
    * 获取轮播图*/
    protected void getBanner() {
        // The list is built inside create on an io thread. Any exception thrown by
        // lstRecentNewCourse goes to the error callback, which only logs it and leaves the current
        // banner as it is.
        mBannerDisposable = Observable.create((ObservableEmitter<ArrayList<StudyClass>> e) -> {
            ArrayList<StudyClass> mBannerList = new ArrayList<>();
            LmsDataService dataService = new LmsDataService(getActivity());
            List<ObjectEntity> oes = dataService.lstRecentNewCourse("0", 1);
            for (ObjectEntity oe : oes) {
                StudyClass classBanner = new StudyClass();
                classBanner.setStudyId(oe.getItemId());
                classBanner.setStudyTitle(oe.getItemTitle());
                classBanner.setStudyImg(oe.getItemImg());
                mBannerList.add(classBanner);
            }
            e.onNext(mBannerList);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> showBanner(list), (e) -> Log.e(TAG, "getBanner: error", e));
    }

    private void showBanner(ArrayList<StudyClass> list) {
        List<String> bannerUrl = new ArrayList<>();
        List<String> bannerTitle = new ArrayList<>();
        // Clearing and refilling keeps mBannerDataList index-aligned with bannerUrl and
        // bannerTitle, which OnBannerClick relies on.
        mBannerDataList.clear();
        mBannerDataList.addAll(list);
        for (StudyClass studyClass : mBannerDataList) {
            bannerUrl.add(studyClass.getStudyImg());
            bannerTitle.add(studyClass.getStudyTitle());
        }
        mBannerView.setImages(bannerUrl);
        mBannerView.setBannerTitles(bannerTitle);
        // start is called after images and titles are set so the carousel shows the new data.
        mBannerView.start();

    }

    /**
     * 课程分类
     */
    private void getCatalogs() {
        // Same pattern as getBanner. On error the old category list stays on screen and the
        // failure is only logged.
        mCategoryDisposable = Observable
                .create((ObservableEmitter<ArrayList<ClassAllType>> e) -> {
                    ArrayList<ClassAllType> categories = new ArrayList<>();
                    LmsDataService dataService = new LmsDataService(getActivity());
                    List<ObjectEntity> oes = dataService.lstCatalog(1);
                    for (ObjectEntity oe : oes) {
                        ClassAllType category = new ClassAllType();
                        category.setTypeId(oe.getItemId());
                        category.setTypeTitle(oe.getItemTitle());
                        category.setTypeImg(oe.getItemImg());
                        categories.add(category);
                    }
                    e.onNext(categories);
                    e.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> showCategories(list), (e) -> Log.e(TAG, "getCatalogs: error", e));
    }

    private void showCategories(ArrayList<ClassAllType> list) {
        mCourseTypeList.clear();
        mCourseTypeList.addAll(list);
        // The whole strip is redrawn because the list was replaced wholesale.
        courseTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 获取所有课程列表
     *
     * @param currentPage 当前页数
     */
    public void getAllCourse(int currentPage) {
        // currentPage is captured by the lambda, so each request fetches the page it was given
        // even if mPageIndex changes meanwhile.
        mCourseDisposable = Observable
                .create((ObservableEmitter<ArrayList<StudyClass>> e) -> {
                    ArrayList<StudyClass> mCourseList = new ArrayList<>();
                    LmsDataService dataService = new LmsDataService(getActivity());
                    try {
                        List<ObjectEntity> oes = dataService.lstAllStartedCourse(currentPage);
                        for (ObjectEntity oe : oes) {
                            StudyClass studyClass = new StudyClass();
                            studyClass.setStudyId(oe.getItemId());
                            studyClass.setStudyTitle(oe.getItemTitle());
                            studyClass.setStudyImg(oe.getItemImg());
                            studyClass.category = oe.category;
                            mCourseList.add(studyClass);
                        }
                        e.onNext(mCourseList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The failure reaches the error callback below. The onComplete in finally
                        // then has no effect, because the emitter accepts only one terminal event.
                        e.onError(ex);
                    } finally {
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> showCourse(list, currentPage == 1), (e) -> {
                    Log.e(TAG, "getCourse: error", e);
                    // Both indicators are stopped because the failed request may have come from
                    // either a refresh or a load-more.
                    mXRefreshView.stopRefresh();
                    mXRefreshView.stopLoadMore();
                    // The guard keeps the page at 1 or above. For example, a failed page 3 puts
                    // mPageIndex back to 2, and the next load-more asks for 3 again.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                });
    }

    private void showCourse(ArrayList<StudyClass> list, boolean isFirstPage) {
        // Stops whichever indicator started this load before the list is updated.
        mXRefreshView.stopRefresh();
        mXRefreshView.stopLoadMore();
        // Page 1 replaces the list and later pages append to it. After a refresh the old courses
        // are dropped, while a load-more of page 2 keeps page 1's items.
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        // A page shorter than 10 is treated as the last one. For example, 7 items turns load-more
        // off, and exactly 10 leaves it on, so one more request may come back empty.
        if (list.size() < 10) {
            mXRefreshView.setPullLoadEnable(false);
        } else {
            mXRefreshView.setPullLoadEnable(true);
        }

        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }


    public void onViewClicked() {
        // Called from the binding's click listener on the right title button (flRight).
        SearchActivity.actionStart(getActivity());
    }

    @Override
    public void OnBannerClick(int position) {
        // The position indexes mBannerDataList, which showBanner filled in the same order as the
        // images.
        CourseContentDetailsNew2Activity.actionStart(getActivity(), mBannerDataList.get(position));
    }

    /**
     * mAdapter条目精确点击  (具体点击条目)
     */
    class RecyclerItemClickListener extends OnRecyclerItemClickListener {
        public RecyclerItemClickListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            //由于有header （不能当做普通item点击）
            if (position > 0 && position <= mDataList.size()) {
                // Position 0 is the header, so grid position p shows mDataList.get(p - 1). For
                // example, position 3 opens item 2. Positions outside 1..size are ignored.
                CourseContentDetailsNew2Activity.actionStart(getActivity(), mDataList.get(position - 1));
            }
        }

        @Override
        public void onLongClick(RecyclerView.ViewHolder vh, int position) {
            // A long press is only logged and triggers no action.
            LL.i("长按：" + position);
        }
    }
}

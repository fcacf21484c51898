/*
 * Builds the second home tab. onViewCreated sets up the three views and then starts three loads:
 * banner, categories and the first course page. Each load runs on an io thread and hands its
 * mapped list on the main thread to a show method that fills the matching adapter. The banner
 * timer runs only between onResume and onPause, and the load subscriptions are disposed in
 * onDestroy. mPageIndex is shared by the refresh and load-more listeners and the course error
 * handler, and mBannerDatas is shared with the banner adapter.
 */
package com.daltelor.wrggk.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.SearchActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;
import com.daltelor.wrggk.activity.home.allcategory.AllCategoryActivity;
import com.daltelor.wrggk.activity.home.categorydetail.CategoryDetailActivity;
import com.daltelor.wrggk.data.LmsDataService;
import com.daltelor.wrggk.entity.ClassAllType;
import com.daltelor.wrggk.entity.ObjectEntity;
import com.daltelor.wrggk.entity.StudyClass;
import com.daltelor.wrggk.widget.BannerViewPager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The second home tab, in three parts: an auto-advancing banner of at most five courses with five
 * dot indicators, a four-column category grid, and a two-column course list paged by
 * pull-to-refresh and load-more.
 */
public class MyWantClassFiveMinuteFragment extends Fragment {
    private static final String TAG = MyWantClassFiveMinuteFragment.class.getSimpleName();
    private BannerViewPager mVPBanner;
    private TextView mTvTitle;
    private ImageView mIvDot1;
    private ImageView mIvDot2;
    private ImageView mIvDot3;
    private ImageView mIvDot4;
    private ImageView mIvDot5;

    /**
     * The five dots in page order, so updateBannerIndicator can pick one by a banner index from 0
     * to 4.
     */
    private ArrayList<ImageView> mIvDots;

    private View mRootView;

    private IndexPageAdapter mBannerAdapter;
    private MyWantCategoryAdapter mCategoryAdapter;
    private MyWantClassCourseAdapter mCourseAdapter;

    private RecyclerView mRvCourse;
    private RecyclerView mRvCategory;

    Unbinder unbinder;
    private RefreshLayout mRefreshLayout;
    private XRefreshView mRv;

    private Disposable mBannerDisposable;
    private Disposable mCategoryDisposable;
    private Disposable mCourseDisposable;
    /**
     * 1-based number of the course page last requested: refresh resets it to 1, load-more
     * increments it and a failed load rolls it back.
     */
    private int mPageIndex = 1;
    /**
     * This same list instance is handed to IndexPageAdapter, so showBanner refills it in place and
     * the adapter sees the change.
     */
    private List<StudyClass> mBannerDatas = new ArrayList<>();
    /**
     * Full category list, kept apart from the shortened grid list so that AllCategoryActivity
     * receives every category.
     */
    private ArrayList<ClassAllType> mAllCategory = new ArrayList<>();

    public static MyWantClassFiveMinuteFragment newInstance() {
        Bundle args = new Bundle();
        MyWantClassFiveMinuteFragment fragment = new MyWantClassFiveMinuteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_want_class_five_minute_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBannerTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerTimer();
    }

    private void initView(View view) {
        // mRootView and view are the same view here, because onViewCreated sets mRootView just
        // before calling initView.
        initBannerView(mRootView);
        initCategoryView(view);
        initAllCourse(view);
    }

    private void initBannerView(View view) {
        // Runs once per view: onDestroyView clears mVPBanner, so a new view gets its own pager and
        // dots.
        if (mVPBanner != null) {
            return;
        }
        mVPBanner = view.findViewById(R.id.mBannerViewPager);
        mTvTitle = view.findViewById(R.id.tv_my_want_class_title);

        mIvDots = new ArrayList<>();

        mIvDot1 = view.findViewById(R.id.dot_indicator1);
        mIvDot2 = view.findViewById(R.id.dot_indicator2);
        mIvDot3 = view.findViewById(R.id.dot_indicator3);
        mIvDot4 = view.findViewById(R.id.dot_indicator4);
        mIvDot5 = view.findViewById(R.id.dot_indicator5);
        mIvDots.add(mIvDot1);
        mIvDots.add(mIvDot2);
        mIvDots.add(mIvDot3);
        mIvDots.add(mIvDot4);
        mIvDots.add(mIvDot5);

        mBannerAdapter = new IndexPageAdapter(getActivity(), mBannerDatas);
        mVPBanner.setAdapter(mBannerAdapter);

        // Keeps four pages on each side of the current one attached, so nearby banners are not
        // inflated again while the timer advances.
        mVPBanner.setOffscreenPageLimit(4);
        mVPBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBannerIndicator(position);
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mBannerAdapter.setOnItemClickListener((view1, index) -> {
            // The adapter already wraps the index to 0..size-1, and there are never more than five
            // banners, so this modulo leaves it unchanged: index 3 stays 3.
            index = index % 5;
            StudyClass sc = mBannerDatas.get(index);
            String itemState = sc.getItemState();
            // Items whose state is "敬请期待" only show that state in a toast instead of opening the
            // details screen.
            if (itemState.equals("敬请期待")) {
                Toast.makeText(getActivity(), itemState, Toast.LENGTH_SHORT).show();
            } else {
                CourseContentDetailsNew2Activity.actionStart(getActivity(), sc);
            }
        });

    }

    private void updateBannerIndicator(int index) {
        // Maps a page position to a dot, so page 7 lights dot 2. If fewer banners are loaded than
        // that index needs, the dots and title stay as they are.
        index = index % 5;
        if (mBannerDatas.size() <= index) {
            return;
        }
        // Resets every dot first, so exactly one dot is focused afterwards.
        for (ImageView iv : mIvDots) {
            iv.setImageResource(R.drawable.dot_normal);
        }

        mIvDots.get(index).setImageResource(R.drawable.dot_focused);
        mTvTitle.setText(mBannerDatas.get(index).getStudyTitle());
    }

    private void initAllCourse(View view) {
        mRvCourse = view.findViewById(R.id.rv_my_want_class_all_course);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRvCourse.setLayoutManager(manager);
        mCourseAdapter = new MyWantClassCourseAdapter();
        mRvCourse.setAdapter(mCourseAdapter);

        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more moves to the next page before fetching. Because pageIndex is then not 1,
        // showCourse appends the new page.
        mRefreshLayout.setOnLoadmoreListener(layout -> {
            mPageIndex += 1;
            getAllCourse(mPageIndex);
        });
        // Refresh goes back to page 1, which makes showCourse clear the adapter before adding.
        mRefreshLayout.setOnRefreshListener(layout -> {
            mPageIndex = 1;
            getAllCourse(mPageIndex);
        });

        mCourseAdapter.setOnItemClickListener((v, pos, e) -> {
            StudyClass itemData = mCourseAdapter.getItemData(pos);
            String itemState = itemData.getItemState();
            if (itemState.equals("敬请期待")) {
                Toast.makeText(getActivity(), itemState, Toast.LENGTH_SHORT).show();
            } else {
                CourseContentDetailsNew2Activity.actionStart(getActivity(), itemData);
            }
        });


    }

    private void initCategoryView(View view) {
        mRvCategory = view.findViewById(R.id.rv_my_want_class_category);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mRvCategory.setLayoutManager(manager);
        mCategoryAdapter = new MyWantCategoryAdapter();
        mRvCategory.setAdapter(mCategoryAdapter);

        // A typeId of "-1" marks the "more" cell that showCategories appends. It opens the full
        // category list, and every other cell opens its own category.
        mCategoryAdapter.setOnItemClickListener((v, pos, e) -> {
            ClassAllType itemData = mCategoryAdapter.getItemData(pos);
            if (itemData != null) {
                if ("-1".equals(itemData.getTypeId())) {
                    AllCategoryActivity.actionStart(getContext(), mAllCategory);
                } else {
                    CategoryDetailActivity.actionStart(getContext(), itemData.getTypeTitle(), itemData.getTypeId());
                }
            }
        });
    }

    private void initData() {
        getBanner();
        getCatalogs();
        getAllCourse(mPageIndex);
    }

    private void getCatalogs() {
        // Runs the catalog query off the main thread and delivers the mapped list on the main
        // thread. An exception thrown inside the create block reaches the error consumer, which
        // only logs it, so the grid is left as it was.
        mCategoryDisposable = Observable.create(emitter -> {
            ArrayList<ClassAllType> list = new ArrayList<>();
            LmsDataService dataService = new LmsDataService(getActivity());
            List<ObjectEntity> objectEntities = dataService.lstCatalog(1);
            ClassAllType classAllType;
            for (ObjectEntity oe : objectEntities) {
                classAllType = new ClassAllType();
                classAllType.setTypeId(oe.getItemId());
                classAllType.setTypeTitle(oe.getItemTitle());
                classAllType.setTypeImg(oe.getItemImg());
                list.add(classAllType);
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(item -> showCategories((ArrayList<ClassAllType>) item)
                        , error -> Log.e(TAG, "getCatalogs: error", error));
    }

    private void showCategories(ArrayList<ClassAllType> list) {
        // The full list is copied before the "more" cell is appended, so mAllCategory never
        // contains that cell.
        mAllCategory.clear();
        mAllCategory.addAll(list);
        // Caps the grid at seven categories plus the "more" cell. With 10 categories, items 0..6
        // and "更多分类" fill two rows of four. With 3 categories, all three plus the cell make one
        // row of four.
        if (list.size() >= 7) {
            List<ClassAllType> subList = list.subList(0, 7);
            ClassAllType classAllType = new ClassAllType();
            classAllType.setTypeTitle("更多分类");
            classAllType.setTypeId("-1");
            // Adding through the subList view inserts into list at index 7. mAllCategory was
            // copied earlier, so it does not change.
            subList.add(classAllType);
            mCategoryAdapter.clearAddAll(subList);
        } else {
            ClassAllType classAllType = new ClassAllType();
            classAllType.setTypeTitle("更多分类");
            classAllType.setTypeId("-1");
            list.add(classAllType);
            mCategoryAdapter.clearAddAll(list);
        }
    }

    protected void getBanner() {
        // Uses the same io-to-main-thread pattern as getCatalogs, mapping each entity into the
        // StudyClass that the banner and the details screen use. Integer.valueOf throws on a
        // non-numeric description, and that ends the whole load in the logged error path.
        mBannerDisposable = Observable.create(emitter -> {
            ArrayList<StudyClass> list = new ArrayList<>();
            LmsDataService dataService = new LmsDataService(getActivity());
            List<ObjectEntity> objectEntities = dataService.lstRecentNewCourse("0", 1);
            StudyClass studyClass;
            for (ObjectEntity entity : objectEntities) {
                studyClass = new StudyClass();
                studyClass.setStudyId(entity.getItemId());
                studyClass.setStudyTitle(entity.getItemTitle());
                studyClass.setStudyImg(entity.getItemImg());
                studyClass.setStudyAdress(entity.getItemSource());
                studyClass.setStudyTime("开课时间：" + entity.getItemTime());
                studyClass.setStudyPrices(String.valueOf(entity.getItemNum()));
                studyClass.setStudyType(Integer.valueOf(entity.getItemDesc()));
                studyClass.setChildID(entity.getChildID());
                studyClass.setItemState(entity.getItemState());
                list.add(studyClass);
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(item -> showBanner((ArrayList<StudyClass>) item)
                        , error -> Log.e(TAG, "getBanner: error", error));
    }

    private void showBanner(ArrayList<StudyClass> list) {
        mBannerDatas.clear();
        // Keeps at most five banners, one for each dot.
        if (list.size() > 5) {
            mBannerDatas.addAll(list.subList(0, 5));
        } else {
            mBannerDatas.addAll(list);
        }
        mBannerAdapter.notifyDataSetChanged();
        // Jumps to page 5 without animation. With five banners, 5 % 5 selects the first one, and
        // pages below it are left so the user can swipe backward.
        mVPBanner.setCurrentItem(5, false);
    }

    public void getAllCourse(int pageIndex) {
        // pageIndex is captured by the lambdas, so showCourse decides between clearing and
        // appending from the page this call asked for, even if mPageIndex changes in the meantime.
        mCourseDisposable = Observable.create(emitter -> {
            ArrayList<StudyClass> list = new ArrayList<>();
            LmsDataService dataService = new LmsDataService(getActivity());
            try {
                List<ObjectEntity> objectEntities = dataService.lstAllStartedCourse(pageIndex);
                StudyClass studyClass;
                for (ObjectEntity entity : objectEntities) {
                    studyClass = new StudyClass();
                    studyClass.setStudyId(entity.getItemId());
                    studyClass.setStudyTitle(entity.getItemTitle());
                    studyClass.setStudyImg(entity.getItemImg());
                    studyClass.setStudyAdress(entity.getItemSource());
                    studyClass.setStudyPrices(String.valueOf(entity.getItemNum()));
                    studyClass.setChildID(entity.getChildID());
                    studyClass.setItemState(entity.getItemState());
                    studyClass.category = entity.category;

                    list.add(studyClass);
                }
                emitter.onNext(list);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(item -> showCourse((ArrayList<StudyClass>) item, pageIndex == 1)
                        , error -> {
                            Log.e(TAG, "getAllCourse: error", error);
                            // Ends the gesture that started this load, and rolls back the page
                            // that load-more asked for, so the next pull asks for it again.
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadmore();
                            if (mPageIndex > 1) {
                                mPageIndex--;
                            }
                        });
    }

    private void showCourse(ArrayList<StudyClass> list, boolean isRestart) {
        // Ends whichever refresh or load-more gesture started this load.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        if (isRestart) {
            mCourseAdapter.clear();
        }

        mCourseAdapter.addAll(list);

        // An empty page after some courses are already shown marks the end of the list: page 3
        // coming back empty after 40 courses turns off further load-more. An empty first page does
        // not trigger this.
        if (mCourseAdapter.getDatas().size() > 0 && list.size() == 0) {
            mRefreshLayout.finishLoadmoreWithNoMoreData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing each load stops its result from reaching a show method once the fragment is
        // destroyed.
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


    }

    /**
     * Auto-advance subscription, which exists only between onResume and onPause.
     */
    private Disposable mBannerTimerDisposable;

    private synchronized void startBannerTimer() {
        // Stopping first keeps a single timer running even if start is called twice in a row.
        stopBannerTimer();
        // Ticks every two seconds, and each tick on the main thread moves the banner one page
        // forward with animation. The near-unbounded page count means it never runs out in
        // practice.
        mBannerTimerDisposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    int currentItem = mVPBanner.getCurrentItem();
                    mVPBanner.setCurrentItem(currentItem + 1, true);
                });
    }

    private synchronized void stopBannerTimer() {
        if (mBannerTimerDisposable != null && !mBannerTimerDisposable.isDisposed()) {
            mBannerTimerDisposable.dispose();
            mBannerTimerDisposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the search click binding made in onCreateView.
        unbinder.unbind();
        // Also drops the old view's pager. The banner timer was already stopped in onPause, which
        // comes before onDestroyView.
        mVPBanner = null;
    }

    public void onViewClicked() {
        // Called by the debounced click on the search view set up in the view binding.
        SearchActivity.actionStart(getActivity());
    }
}

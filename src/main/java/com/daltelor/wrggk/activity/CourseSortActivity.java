/*
 * Fills a tab strip with the categories the server lists, then shows the courses of the selected
 * tab through the shared loadCourses. The categories load once on an io thread. Only after all
 * tabs exist is the tab at the intent's position selected, and that selection triggers the first
 * course load. Choosing another tab starts a new load, which cancels the one before it.
 */
package com.daltelor.wrggk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Toast;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.data.LmsDataService;
import com.daltelor.wrggk.entity.ObjectEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The categories as tabs, the one at the given position selected, with the courses of the
 * selected one.
 */
public class CourseSortActivity extends CourseListActivity {
    private static final String POSITION = "position";
    private Disposable mCategoryDisposable;

    public static void show(Context context, int position) {
        Intent intent = new Intent(context, CourseSortActivity.class);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("课程分类");
        // Defaults to the first tab when the caller passes no position.
        int position = getIntent().getIntExtra(POSITION, 0);
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_course_sort);
        tabs.setVisibility(View.VISIBLE);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag holds the category's item id, set when the tab was added.
                String typeId = (String) tab.getTag();
                loadCourses(() -> new LmsDataService(CourseSortActivity.this).lstCategoryCourse(typeId));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does not reload its courses.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mCategoryDisposable = Observable.fromCallable(() -> new LmsDataService(this).lstCatalog(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<ObjectEntity> categories) -> {
                    for (ObjectEntity category : categories) {
                        // Adding with false stops the first tab from selecting itself, so no load
                        // starts until the wanted position is chosen below.
                        tabs.addTab(tabs.newTab().setText(category.getItemTitle()).setTag(category.getItemId()), false);
                    }
                    // A position past the last tab selects nothing, for example 5 when there are 3
                    // categories. In that case no courses load until the user picks a tab.
                    if (position < tabs.getTabCount()) {
                        tabs.getTabAt(position).select();
                    }
                }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the category request if it is still running when the screen closes.
        mCategoryDisposable.dispose();
    }
}

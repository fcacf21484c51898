/*
 * Shows a two-column grid of courses and replaces its contents each time a subclass hands
 * loadCourses a request to run. onCreate builds the grid and its adapter, so subclasses must call
 * super.onCreate before they call setTitleText or loadCourses. Each request runs on an io thread.
 * Its entities become StudyClass rows on the main thread and replace the grid, and only the latest
 * request can deliver its rows.
 */
package com.daltelor.wrggk.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;
import com.daltelor.wrggk.activity.home.MyWantClassCourseAdapter;
import com.daltelor.wrggk.base.BaseActivity;
import com.daltelor.wrggk.entity.ObjectEntity;
import com.daltelor.wrggk.entity.StudyClass;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A screen with a title and a grid of courses from the server; a tap opens the course detail.
 */
public abstract class CourseListActivity extends BaseActivity {
    protected MyWantClassCourseAdapter mAdapter;
    /**
     * The request now in flight. It is disposed when a new request starts and in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list_act);
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_course_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new MyWantClassCourseAdapter();
        mAdapter.setOnItemClickListener((v, position, course) -> CourseContentDetailsNew2Activity.actionStart(this, course));
        list.setAdapter(mAdapter);
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /** Shows the courses the request gives, in place of those shown. */
    protected void loadCourses(Callable<List<ObjectEntity>> request) {
        // Dropping the earlier request stops a slow older answer, such as the previous tab's
        // courses, from arriving later and overwriting the newer rows.
        if (mDisposable != null) mDisposable.dispose();
        mDisposable = Observable.fromCallable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> {
                    // Copies the fields that the grid cell and the detail screen use. The item
                    // state becomes the second line of the cell.
                    List<StudyClass> courses = new ArrayList<>();
                    for (ObjectEntity entity : entities) {
                        StudyClass course = new StudyClass();
                        course.setStudyId(entity.getItemId());
                        course.setStudyTitle(entity.getItemTitle());
                        course.setStudyImg(entity.getItemImg());
                        course.setChildID(entity.getChildID());
                        course.setItemState(entity.getItemState());
                        course.category = entity.category;
                        courses.add(course);
                    }
                    mAdapter.clearAddAll(courses);
                    // An empty answer shows the empty text instead of a blank grid. On error a
                    // toast shows and the grid keeps the rows it had.
                    findViewById(R.id.tv_course_list_empty).setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request that finishes after the screen is destroyed from writing to its views.
        if (mDisposable != null) mDisposable.dispose();
    }
}

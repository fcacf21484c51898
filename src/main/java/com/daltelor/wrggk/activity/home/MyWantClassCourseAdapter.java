/*
 * Binds courses through the home grid's CourseHolder and its item_course layout. Rows arrive
 * through the base adapter's add calls, for example clearAddAll in CourseListActivity.
 */
package com.daltelor.wrggk.activity.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.adapter.HomeAdapter;
import com.daltelor.wrggk.entity.StudyClass;
import com.daltelor.wrggk.widget.BaseSimpleRVAdapter;

import java.util.List;

/**
 * A grid of courses: image, title and state of each.
 */
public class MyWantClassCourseAdapter extends BaseSimpleRVAdapter<StudyClass> {
    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new HomeAdapter.CourseHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int rvPosition, List<StudyClass> datas) {
        // The home grid puts the category on the second line. This grid puts the course's item
        // state there instead.
        StudyClass course = datas.get(rvPosition);
        ((HomeAdapter.CourseHolder) holder).bind(course.getStudyImg(), course.getStudyTitle(), course.getItemState());
    }
}

/*
 * Fills the home tab's course grid from a list owned by the caller, through the refresh library's
 * BaseRecyclerAdapter. getAdapterItemCount counts only the courses, and onBindItemViewHolder reads
 * the list at the itemPosition it is given. MyWantClassCourseAdapter also uses CourseHolder, but
 * shows a state on the second line instead of the category.
 */
package com.daltelor.wrggk.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.entity.StudyClass;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The home tab's course grid: image, title and category of each course, after the header.
 */
public class HomeAdapter extends BaseRecyclerAdapter<HomeAdapter.CourseHolder> {
    /**
     * Kept by reference, so the caller's later changes show once the adapter is notified.
     */
    private final List<StudyClass> mList;

    public HomeAdapter(List<StudyClass> list) {
        mList = list;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public CourseHolder getViewHolder(ViewGroup parent) {
        return new CourseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindItemViewHolder(CourseHolder holder, int itemPosition) {
        StudyClass course = mList.get(itemPosition);
        // The second line shows the course's category.
        holder.bind(course.getStudyImg(), course.getStudyTitle(), course.category);
    }

    /** A course cell: image, title and a second line. */
    public static class CourseHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mImage;
        private final TextView mTitle;
        private final TextView mSub;

        public CourseHolder(View itemView) {
            super(itemView);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_course);
            mTitle = (TextView) itemView.findViewById(R.id.tv_course_title);
            mSub = (TextView) itemView.findViewById(R.id.tv_course_sub);
        }

        public void bind(String img, String title, String sub) {
            // A null image gives a null URI, which clears the cell's image instead of failing to
            // parse.
            mImage.setImageURI(img == null ? null : Uri.parse(img));
            mTitle.setText(title);
            mSub.setText(sub);
        }
    }
}

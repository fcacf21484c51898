/*
 * Binds categories through the same cell holder and layout as the home tab's category strip, so a
 * category looks the same in both places.
 */
package com.daltelor.wrggk.activity.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.adapter.CourseTypeAdapter;
import com.daltelor.wrggk.entity.ClassAllType;
import com.daltelor.wrggk.widget.BaseSimpleRVAdapter;

import java.util.List;

/**
 * A grid of categories: image and title; the 更多分类 cell has no image.
 */
public class MyWantCategoryAdapter extends BaseSimpleRVAdapter<ClassAllType> {
    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        // mContext comes from the base adapter. The cell is inflated against parent without
        // attaching it, so the RecyclerView can add it itself.
        return new CourseTypeAdapter.TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int rvPosition, List<ClassAllType> datas) {
        ((CourseTypeAdapter.TypeHolder) holder).bind(datas.get(rvPosition));
    }
}

/*
 * Shows a list of categories, each in a TypeHolder cell, and reports the tapped cell's position to
 * a listener the caller sets. The adapter keeps the list by reference, so the caller can change it
 * and notify the adapter to show new categories. TypeHolder is public and static because the
 * category grid adapter uses it too.
 */
package com.daltelor.wrggk.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.entity.ClassAllType;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The home tab's category strip: image and title of each category; a tap gives its position.
 */
public class CourseTypeAdapter extends RecyclerView.Adapter<CourseTypeAdapter.TypeHolder> {
    /**
     * The caller's own list. It is read on every bind and count.
     */
    private final List<ClassAllType> mList;
    private OnClickListener mClickListener;

    public interface OnClickListener {
        void onClick(int position);
    }

    public CourseTypeAdapter(List<ClassAllType> list) {
        mList = list;
    }

    public void setmClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TypeHolder holder = new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        // Each holder gets one click listener when it is created. The listener reads the position
        // at click time, so it stays correct after rows move.
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row was removed or is not laid out yet. Such clicks do
            // nothing, and so do clicks when no listener is set.
            if (mClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mClickListener.onClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** A category cell: image and title; with no image only the title shows. */
    public static class TypeHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mImage;
        private final TextView mTitle;

        public TypeHolder(View itemView) {
            super(itemView);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_category);
            mTitle = (TextView) itemView.findViewById(R.id.tv_category);
        }

        public void bind(ClassAllType type) {
            // A null image URL gives a null URI, which clears the image so only the title shows.
            mImage.setImageURI(type.getTypeImg() == null ? null : Uri.parse(type.getTypeImg()));
            mTitle.setText(type.getTypeTitle());
        }
    }
}

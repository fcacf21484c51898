/*
 * Owns the list behind a RecyclerView: mDatas alone drives the item count, the binding and the
 * click lookups. The three mutators change it and then redraw the whole list with
 * notifyDataSetChanged. Subclasses supply onCreateVH and onBind, and this class wraps each new
 * holder with a click handler that looks up the item by its current adapter position.
 */
package com.daltelor.wrggk.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mDatas: subclasses make and fill the rows, a tap on a row reaches the
 * listener with its position and item.
 */
public abstract class BaseSimpleRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mDatas = new ArrayList<>();
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first row has been
     * created.
     */
    protected Context mContext;
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int position, T item);
    }

    public abstract RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int rvPosition, List<T> datas);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final RecyclerView.ViewHolder holder = onCreateVH(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at creation, because a holder
            // is recycled across rows. NO_POSITION (-1) during an update is dropped.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, position, mDatas.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses receive the whole list and pick the item at rvPosition themselves.
        onBind(holder, position, mDatas);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public T getItemData(int position) {
        return mDatas.get(position);
    }

    /**
     * Returns the live list. Changes made through it skip notifyDataSetChanged, so call that
     * yourself afterwards.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list throws from ArrayList.addAll before anything is changed or redrawn.
     */
    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying, then addAll notifies once, so the view redraws a single time.
     */
    public void clearAddAll(List<T> datas) {
        mDatas.clear();
        addAll(datas);
    }
}

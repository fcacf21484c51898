package com.andview.refreshview.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the XRefreshView library's list adapter base: an optional header at position 0
 * and a load-more footer at the end, both spanning a grid's full width, around the subclass's
 * items.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1, TYPE_FOOTER = -2;
    private View mHeaderView;
    private View mFooterView;
    private boolean mFooterShown = true;

    public abstract int getAdapterItemCount();

    public abstract VH getViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(VH holder, int itemPosition);

    /** Inflates the header into position 0 and returns it. */
    public View setHeaderView(int layoutId, RecyclerView recyclerView) {
        mHeaderView = LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, recyclerView, false);
        notifyDataSetChanged();
        return mHeaderView;
    }

    public void setCustomLoadMoreView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /** Called by XRefreshView as pull-load turns on or off. */
    public void setFooterShown(boolean shown) {
        if (mFooterShown != shown) {
            mFooterShown = shown;
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + getAdapterItemCount() + (mFooterView != null && mFooterShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        if (position >= headerCount() + getAdapterItemCount()) return TYPE_FOOTER;
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(viewType == TYPE_HEADER ? mHeaderView : mFooterView) {
            };
        }
        return getViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            onBindItemViewHolder((VH) holder, position - headerCount());
        }
    }
}

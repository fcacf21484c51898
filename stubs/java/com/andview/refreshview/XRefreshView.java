package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import stubs.PullLayout;

/**
 * Stand-in for the XRefreshView library (not served by any registry): a pull-to-refresh frame
 * around one RecyclerView. A drag down at the list's top calls onRefresh(), a drag up at its bottom
 * calls onLoadMore(false) while pull-load is on; each stays running until stopRefresh() or
 * stopLoadMore(). The footer of a BaseRecyclerAdapter list shows while pull-load is on.
 */
public class XRefreshView extends PullLayout {
    private XRefreshViewListener mListener;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** With true, a drag that is more sideways than up or down is left to the children. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (getChildAt(0) instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) getChildAt(0)).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                ((BaseRecyclerAdapter) adapter).setFooterShown(enable);
            }
        }
    }

    /** Loading more only when pulled: this stand-in never loads on reaching the end alone. */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    @Override
    protected boolean canRefresh() {
        return !mRefreshing && !mLoadingMore;
    }

    @Override
    protected boolean canLoadMore() {
        return mPullLoadEnable && !mRefreshing && !mLoadingMore;
    }

    @Override
    protected void onPulledToRefresh() {
        mRefreshing = true;
        if (mListener != null) mListener.onRefresh();
    }

    @Override
    protected void onPulledToLoadMore() {
        mLoadingMore = true;
        if (mListener != null) mListener.onLoadMore(false);
    }
}

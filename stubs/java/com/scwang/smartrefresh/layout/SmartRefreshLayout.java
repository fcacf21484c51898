package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import stubs.PullLayout;

/**
 * Stand-in for the SmartRefreshLayout library (not served by any registry): a drag down at the top
 * of its content refreshes, a drag up at its bottom loads more, each until its finish call. After
 * finishLoadmoreWithNoMoreData there is no load-more until the next refresh.
 */
public class SmartRefreshLayout extends PullLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMoveForHorizontal = true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    protected boolean canRefresh() {
        return !mRefreshing && !mLoading && mRefreshListener != null;
    }

    @Override
    protected boolean canLoadMore() {
        return !mRefreshing && !mLoading && !mNoMoreData && mLoadmoreListener != null;
    }

    @Override
    protected void onPulledToRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        mRefreshListener.onRefresh(this);
    }

    @Override
    protected void onPulledToLoadMore() {
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
    }
}

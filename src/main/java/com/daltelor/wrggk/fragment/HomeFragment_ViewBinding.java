/*
 * Looks up HomeFragment's view fields by id in the inflated layout, attaches its click handler,
 * and clears all of them again on unbind. Every lookup is required, so a missing id or wrong view
 * type fails while the binding is being constructed. The right title button (flRight) gets a
 * debounced listener that calls onViewClicked. That view is kept in a field so unbind can remove
 * the listener.
 */
package com.daltelor.wrggk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltelor.wrggk.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind. A null value here marks the binding as already cleared.
   */
  private HomeFragment target;

  private View flRightView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.mXRefreshView, "field 'mXRefreshView'", XRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.flBack = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'onViewClicked'");
    target.flRight = Utils.castView(view, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    flRightView = view;
    // The debouncing listener filters rapid repeated taps, so the search screen is not opened
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws. HomeFragment calls unbind once per onDestroyView, and each
    // onCreateView creates a fresh binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXRefreshView = null;
    target.mRecyclerView = null;
    target.flBack = null;
    target.flRight = null;
    target.tvTitle = null;
    target.tvTitleLeft = null;

    // Removing the listener stops the view from keeping a reference to the fragment after the
    // fields are cleared.
    flRightView.setOnClickListener(null);
    flRightView = null;
  }
}

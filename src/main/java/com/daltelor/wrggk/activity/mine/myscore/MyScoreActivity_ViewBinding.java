/*
 * Links the fl_back view of a MyScoreActivity to its onViewClicked method and removes that link
 * again on unbind. The constructor looks the view up under a root view and keeps it so that unbind
 * can detach the listener; unbind may be called only once per binding.
 */
package com.daltelor.wrggk.activity.mine.myscore;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltelor.wrggk.R;

public class MyScoreActivity_ViewBinding implements Unbinder {
  private MyScoreActivity target;

  private View flBackView;

  @UiThread
  public MyScoreActivity_ViewBinding(MyScoreActivity target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyScoreActivity_ViewBinding(final MyScoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if fl_back is absent, and the text names the method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onViewClicked'");
    flBackView = view;
    // A debouncing listener drops taps that arrive in quick succession, so finish is not triggered
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first call.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping the listener stops the view from keeping a reference to the activity.
    flBackView.setOnClickListener(null);
    flBackView = null;
  }
}

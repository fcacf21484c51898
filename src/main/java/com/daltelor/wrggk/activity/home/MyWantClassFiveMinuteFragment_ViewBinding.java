/*
 * Connects the fragment's search view to onViewClicked through a debounced click listener. On
 * unbind it detaches that listener and drops both references, so unbind can succeed only once.
 */
package com.daltelor.wrggk.activity.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltelor.wrggk.R;

public class MyWantClassFiveMinuteFragment_ViewBinding implements Unbinder {
    private MyWantClassFiveMinuteFragment target;

    private View viewSearch;

    public MyWantClassFiveMinuteFragment_ViewBinding(MyWantClassFiveMinuteFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at bind time if the layout has no R.id.search view.
        view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}

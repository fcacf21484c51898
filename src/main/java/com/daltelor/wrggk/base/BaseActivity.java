package com.daltelor.wrggk.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The screens' base: once the content view is set, the screen sets up its status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initStatus();
    }

    /** Sets up the status bar; the plain one stays unless a screen overrides this. */
    protected void initStatus() {
    }
}

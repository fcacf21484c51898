/*
 * Hosts the two home tabs in one container and opens My score as a separate screen. Every tab tap
 * puts a new fragment instance in the container, so a tab's state is lost when the user switches
 * away.
 */
package com.daltelor.wrggk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.home.MyWantClassFiveMinuteFragment;
import com.daltelor.wrggk.activity.mine.myscore.MyScoreActivity;
import com.daltelor.wrggk.fragment.HomeFragment;

/**
 * The launcher: the home tab, the second home tab, and a way to My score.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        findViewById(R.id.tv_tab_home).setOnClickListener(v -> showTab(HomeFragment.newInstance()));
        findViewById(R.id.tv_tab_five).setOnClickListener(v -> showTab(MyWantClassFiveMinuteFragment.newInstance()));
        findViewById(R.id.tv_tab_score).setOnClickListener(v -> MyScoreActivity.actionStart(this));
        // After a recreation the fragment manager restores the tab that was shown. Adding a tab
        // again here would replace it with a fresh home tab.
        if (savedInstanceState == null) {
            showTab(HomeFragment.newInstance());
        }
    }

    private void showTab(Fragment tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, tab).commit();
    }
}

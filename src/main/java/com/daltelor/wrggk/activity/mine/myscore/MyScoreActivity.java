/*
 * Opens a screen that hosts a StudyFenFragment in the fl_my_score container and closes itself when
 * the back control bound to onViewClicked is tapped; actionStart is the entry point from any
 * Context.
 */
package com.daltelor.wrggk.activity.mine.myscore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.daltelor.wrggk.R;

/**
 * 类描述：我的成绩的 Activity
 */
public class MyScoreActivity extends AppCompatActivity {

    public static void actionStart(Context context){
        // The intent carries no extras, so the screen needs no input from the caller.
        Intent intent = new Intent(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_score_activity);

        // Binding must follow setContentView so that fl_back exists in the layout and can be wired
        // to onViewClicked.
        ButterKnife.bind(this);

        StudyFenFragment fragment = (StudyFenFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_score);

        // After a recreation the FragmentManager restores the earlier fragment in fl_my_score, so
        // a new one is added only when none is found, which avoids stacking two copies.
        if (fragment == null) {
            fragment = new StudyFenFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_my_score, fragment);
            transaction.commit();
        }
    }

    /**
     * Reached through the click listener the binding class sets on fl_back.
     */
    public void onViewClicked() {
        finish();
    }
}

/*
 * Opens the course grid for one category. The title and category id come from the intent, and the
 * courses load once when the screen is created.
 */
package com.daltelor.wrggk.activity.home.categorydetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltelor.wrggk.activity.CourseListActivity;
import com.daltelor.wrggk.data.LmsDataService;

/**
 * One category's courses, under its title.
 */
public class CategoryDetailActivity extends CourseListActivity {
    private static final String TITLE = "title";
    private static final String TYPE_ID = "typeId";

    public static void actionStart(Context context, String title, String typeId) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE_ID, typeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra(TITLE));
        String typeId = getIntent().getStringExtra(TYPE_ID);
        // The id is read here on the main thread, so the background request captures only the
        // string.
        loadCourses(() -> new LmsDataService(this).lstCategoryCourse(typeId));
    }
}

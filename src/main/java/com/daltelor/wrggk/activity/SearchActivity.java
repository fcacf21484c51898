/*
 * Reuses the course grid screen with its search bar shown. Each search sends the trimmed keyword
 * to the server and replaces the grid with the matching courses.
 */
package com.daltelor.wrggk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.data.LmsDataService;

/**
 * Search: the courses whose title holds the keyword.
 */
public class SearchActivity extends CourseListActivity {
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("搜索课程");
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        EditText keywordView = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            // Surrounding spaces are cut, so a keyword of only spaces counts as empty and sends no
            // request.
            String keyword = keywordView.getText().toString().trim();
            if (keyword.isEmpty()) {
                Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            } else {
                loadCourses(() -> new LmsDataService(this).searchCourse(keyword));
            }
        });
    }
}

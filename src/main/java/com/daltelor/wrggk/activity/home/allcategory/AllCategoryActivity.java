/*
 * Shows the categories handed over in the intent in a four-column grid that reuses the course list
 * layout. A tap opens CategoryDetailActivity for that category. The list is not fetched here. The
 * caller passes it as a Serializable ArrayList, which is why actionStart takes an ArrayList and
 * not a List.
 */
package com.daltelor.wrggk.activity.home.allcategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.home.MyWantCategoryAdapter;
import com.daltelor.wrggk.activity.home.categorydetail.CategoryDetailActivity;
import com.daltelor.wrggk.base.BaseActivity;
import com.daltelor.wrggk.entity.ClassAllType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every category it is given, in a grid; a tap opens that category's courses.
 */
public class AllCategoryActivity extends BaseActivity {
    private static final String CATEGORIES = "categories";

    public static void actionStart(Context context, ArrayList<ClassAllType> categories) {
        Intent intent = new Intent(context, AllCategoryActivity.class);
        intent.putExtra(CATEGORIES, categories);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list_act);
        ((TextView) findViewById(R.id.tv_title)).setText("全部分类");
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_course_list);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        MyWantCategoryAdapter adapter = new MyWantCategoryAdapter();
        // The tapped category's title becomes the next screen's title, and its id selects the
        // courses to load.
        adapter.setOnItemClickListener((v, position, type) ->
                CategoryDetailActivity.actionStart(this, type.getTypeTitle(), type.getTypeId()));
        grid.setAdapter(adapter);
        // The cast is unchecked, hence the suppressed warning. The extra holds the list that
        // actionStart stored under this key.
        adapter.addAll((List<ClassAllType>) getIntent().getSerializableExtra(CATEGORIES));
    }
}

/*
 * Exercises the five-minute-class tab of the main screen: its auto-advancing banner and dot
 * indicator, the category grid ending in a more-categories entry, and the paged course list with
 * load-more, refresh and retry after a failed request. openSecondTab builds MainActivity, switches
 * to the tab and waits until the banner, eight categories and the first ten courses are present.
 * It stores the controller and views in fields that each test reuses. The controller is kept so a
 * test can pause the activity.
 */
package com.daltelor.wrggk;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelor.wrggk.activity.MainActivity;
import com.daltelor.wrggk.activity.SearchActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;
import com.daltelor.wrggk.activity.home.allcategory.AllCategoryActivity;
import com.daltelor.wrggk.activity.home.categorydetail.CategoryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FiveMinuteTest extends AppTest {
    /**
     * Set by openSecondTab before every test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager banner;
    private RecyclerView courses;

    @Before
    public void openSecondTab() {
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tv_tab_five).performClick();
        waitFor("the second tab", () -> main.findViewById(R.id.rv_my_want_class_all_course) != null);
        banner = (ViewPager) main.findViewById(R.id.mBannerViewPager);
        courses = (RecyclerView) main.findViewById(R.id.rv_my_want_class_all_course);
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.rv_my_want_class_category);
        // The banner starts on page 5, not 0. With five items, page 5 maps to the first item (5 %
        // 5 == 0), which the modulo on titles further down relies on.
        waitFor("the tab's data", () -> banner.getCurrentItem() == 5 && categories.getAdapter().getItemCount() == 8
                && courses.getAdapter().getItemCount() == 10);
    }

    private String bannerTitle() {
        return ((TextView) main.findViewById(R.id.tv_my_want_class_title)).getText().toString();
    }

    /**
     * Returns the index of the dot whose drawable was created from dot_focused, or -1 when none
     * is. If several were focused, the last one found wins.
     */
    private int focusedDot() {
        int[] dots = {R.id.dot_indicator1, R.id.dot_indicator2, R.id.dot_indicator3, R.id.dot_indicator4, R.id.dot_indicator5};
        int focused = -1;
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = (ImageView) main.findViewById(dots[i]);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_focused) focused = i;
        }
        return focused;
    }

    @Test
    public void bannerOfFiveFollowsItsDotsAndAdvancesWhileShown() {
        assertEquals("人工智能导论", bannerTitle());
        assertEquals(0, focusedDot());
        // Page 7 gives 7 % 5 = 2: the third title, Java 程序设计, and the third dot.
        banner.setCurrentItem(7, false);
        assertEquals("Java 程序设计", bannerTitle());
        assertEquals(2, focusedDot());
        // Five items at most: the sixth page round is the first item again.
        banner.setCurrentItem(10, false);
        assertEquals("人工智能导论", bannerTitle());

        // The current page is recorded so any larger index counts as an advance. The expected
        // title is then the current page modulo 5, looked up in titles.
        int shown = banner.getCurrentItem();
        waitFor("the banner to advance", () -> banner.getCurrentItem() > shown);
        String[] titles = {"人工智能导论", "西班牙语入门", "Java 程序设计", "数据结构", "高等数学"};
        assertEquals(titles[banner.getCurrentItem() % 5], bannerTitle());
        // Pausing must stop the auto-advance, so after 2.3 s the page index is unchanged.
        controller.pause();
        int paused = banner.getCurrentItem();
        sleep(2300);
        assertEquals(paused, banner.getCurrentItem());

        RecyclerView categories = (RecyclerView) main.findViewById(R.id.rv_my_want_class_category);
        assertEquals(8, categories.getAdapter().getItemCount());
        // The eighth category cell, index 7, is the more-categories entry.
        assertEquals("更多分类", texts(row(categories, 7)).get(0));
        assertEquals("Java 程序设计", texts(row(courses, 0)).get(0));
    }

    @Test
    public void courseListPagesUntilAnEmptyPage() {
        // Each pull from the last row loads the next page. The count goes 10 → 20, then a partial
        // page gives 23, and the third pull, which gets an empty fourth page, must leave 23.
        for (int count : new int[]{20, 23, 23}) {
            // The returned view is discarded; the call only brings the last position into reach
            // before the upward drag.
            row(courses, courses.getAdapter().getItemCount() - 1);
            drag(courses, -200);
            waitFor(count + " courses", () -> courses.getAdapter().getItemCount() == count);
        }
        // The empty fourth page ended load-more: this pull asks for nothing.
        row(courses, 22);
        drag(courses, -200);
        // A fixed sleep, since the expected outcome is that nothing changes.
        sleep(300);
        assertEquals(23, courses.getAdapter().getItemCount());

        row(courses, 0);
        // Dragging down from the top refreshes back to the first 10 rows. The next load-more must
        // then ask for page 2 again, showing the page counter was reset.
        drag(courses, 200);
        waitFor("page 1 again", () -> courses.getAdapter().getItemCount() == 10);
        row(courses, 9);
        drag(courses, -200);
        waitFor("page 2 again", () -> courses.getAdapter().getItemCount() == 20);
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        // With the server stopped, the next load-more request fails.
        server.stop();
        row(courses, 9);
        drag(courses, -200);
        sleep(500);
        startServer();
        // Pulls until a page comes: page 2, not 3, since the failed one was rolled back.
        waitFor("page 2", () -> {
            // Twenty rows means page 2 arrived. Until then, each poll drags again, since the
            // server may come back only after an earlier pull.
            if (courses.getAdapter().getItemCount() == 20) return true;
            drag(courses, -200);
            return false;
        });
    }

    @Test
    public void comingCoursesOnlyToastOthersOpenTheirDetail() {
        // The banner's first item is a coming course, so tapping it only toasts 敬请期待.
        tap(banner);
        assertEquals("敬请期待", toast());
        row(courses, 3).performClick();
        // The fourth course row opens the detail screen with its title passed as the title extra.
        assertEquals("线性代数", next(CourseContentDetailsNew2Activity.class).get().getIntent().getStringExtra("title"));
    }

    @Test
    public void categoriesOpenTheirCoursesAndAllCategories() {
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.rv_my_want_class_category);
        row(categories, 0).performClick();
        CategoryDetailActivity detail = next(CategoryDetailActivity.class).get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_course_list);
        // The first category, 计算机, lists four courses.
        waitFor("the category's courses", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("计算机", texts(detail.findViewById(R.id.tv_title)).get(0));

        row(categories, 7).performClick();
        AllCategoryActivity all = next(AllCategoryActivity.class).get();
        RecyclerView grid = (RecyclerView) all.findViewById(R.id.rv_course_list);
        // The all-categories grid has nine entries; the last one, index 8, opens 法律 with two
        // courses.
        assertEquals(9, grid.getAdapter().getItemCount());
        row(grid, 8).performClick();
        CategoryDetailActivity law = next(CategoryDetailActivity.class).get();
        RecyclerView lawCourses = (RecyclerView) law.findViewById(R.id.rv_course_list);
        waitFor("法律's courses", () -> lawCourses.getAdapter().getItemCount() == 2);
        assertEquals("民法总论", texts(row(lawCourses, 0)).get(0));

        // The search button on the main screen must start SearchActivity; the returned value is
        // not used.
        main.findViewById(R.id.search).performClick();
        next(SearchActivity.class);
    }
}

/*
 * Checks the home tab of MainActivity: its banner, the category strip, the course grid paged by
 * pulling up and reset by pulling down, and retry after a failed page. It also checks that the
 * banner, courses, categories and search each open their screens. openHome launches the activity
 * and waits for more than ten grid items, so every test starts with the first page loaded.
 */
package com.daltelor.wrggk;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.daltelor.wrggk.activity.CourseSortActivity;
import com.daltelor.wrggk.activity.MainActivity;
import com.daltelor.wrggk.activity.SearchActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void openHome() {
        main = launch();
        grid = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        waitFor("the course grid", () -> grid.getAdapter().getItemCount() > 10);
    }

    /**
     * Returns the first text in the grid cell at position. Position 0 is the header, so courses
     * start at 1.
     */
    private String courseAt(int position) {
        return texts(row(grid, position)).get(0);
    }

    /**
     * Reads the title extra given to the course detail screen started next.
     */
    private static String detailTitle() {
        return next(CourseContentDetailsNew2Activity.class).get().getIntent().getStringExtra("title");
    }

    /**
     * Moves to the last adapter position, the load-more footer, and drags upward to ask for the
     * next page.
     */
    private void pullUp() {
        row(grid, grid.getAdapter().getItemCount() - 1);
        drag(grid, -300);
    }

    @Test
    public void homeShowsBannerCategoriesAndFirstPage() {
        waitFor("the banner", () -> texts(main.findViewById(R.id.mBanner)).contains("人工智能导论"));
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.mRecyclerViewSort);
        waitFor("the categories", () -> strip.getAdapter().getItemCount() == 9);
        assertEquals(Arrays.asList("计算机"), texts(row(strip, 0)));
        // The header, ten courses and the load-more footer.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Java 程序设计", courseAt(1));
        assertEquals("市场营销", courseAt(10));
    }

    @Test
    public void pullingPagesUntilAShortPageAndRefreshStartsOver() {
        pullUp();
        // Page 2 adds ten rows, making 22. Page 3 adds only two, making 24, and ends paging, so
        // the third pull must leave 24.
        waitFor("page 2", () -> grid.getAdapter().getItemCount() == 22);
        assertEquals("中国古代文学", courseAt(11));
        pullUp();
        waitFor("page 3, the last", () -> grid.getAdapter().getItemCount() == 24);
        assertEquals("人力资源管理", courseAt(23));
        pullUp();
        waitFor("no more pages", () -> true);
        assertEquals(24, grid.getAdapter().getItemCount());

        row(grid, 0);
        drag(grid, 300);
        // Dragging down from row 0 refreshes back to the header, ten courses and the footer.
        waitFor("page 1 again", () -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        server.stop();
        pullUp();
        sleep(500);
        // The failed pull must not add rows: still the header, ten courses and the footer.
        assertEquals(12, grid.getAdapter().getItemCount());
        startServer();
        // Pulls until a page comes: page 2, not 3, since the failed one was rolled back.
        waitFor("page 2", () -> {
            if (grid.getAdapter().getItemCount() == 22) return true;
            pullUp();
            return false;
        });
        assertEquals("中国古代文学", courseAt(11));
    }

    @Test
    public void bannerSlidesAndCoursesOpenTheirDetail() {
        waitFor("the banner", () -> texts(main.findViewById(R.id.mBanner)).contains("人工智能导论"));
        tap(main.findViewById(R.id.mBanner));
        assertEquals("人工智能导论", detailTitle());
        // Grid position 3 is the third course, 高等数学, because position 0 is the header.
        tap(row(grid, 3));
        assertEquals("高等数学", detailTitle());
    }

    @Test
    public void categoryOpensItsCourses() {
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.mRecyclerViewSort);
        waitFor("the categories", () -> strip.getAdapter().getItemCount() == 9);
        // The third category, 外语, opens CourseSortActivity with its own tab selected and four
        // courses.
        row(strip, 2).performClick();
        CourseSortActivity sort = next(CourseSortActivity.class).get();
        TabLayout tabs = (TabLayout) sort.findViewById(R.id.tab_course_sort);
        RecyclerView list = (RecyclerView) sort.findViewById(R.id.rv_course_list);
        waitFor("the category's courses", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("外语", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals("西班牙语入门", texts(row(list, 0)).get(0));
        // Switching to tab 7 reloads the list with three courses; the third is marked 已结束.
        tabs.getTabAt(7).select();
        waitFor("another category's courses", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("经典电影赏析", "已结束"), texts(row(list, 2)));
        row(list, 1).performClick();
        assertEquals("美术基础", detailTitle());
    }

    @Test
    public void searchFindsCoursesByTitle() {
        tap(main.findViewById(R.id.fl_right));
        SearchActivity search = next(SearchActivity.class).get();
        // Searching with an empty field only toasts 请输入关键字.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", toast());
        ((EditText) search.findViewById(R.id.et_search)).setText("英语");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_course_list);
        // 英语 matches two titles, 大学英语 and 商务英语, in that order.
        waitFor("the results", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("大学英语", texts(row(list, 0)).get(0));
        row(list, 1).performClick();
        assertEquals("商务英语", detailTitle());
    }
}

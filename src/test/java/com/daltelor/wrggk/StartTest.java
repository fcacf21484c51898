/*
 * Smoke-tests the launcher screen as a user would see it. The home tab must show its title, a grid
 * holding the server's courses and the five-minute tab label. With native graphics, the first
 * course cell's image must load.
 */
package com.daltelor.wrggk;

import android.support.v7.widget.RecyclerView;

import com.daltelor.wrggk.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsHomeTabWithServersCourses() {
        MainActivity main = launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // More than ten grid items means the first page has arrived.
        waitFor("the course grid", () -> grid.getAdapter().getItemCount() > 10);
        assertTrue(texts(main.findViewById(R.id.tv_title_left)).contains("首页"));
        assertTrue(texts(row(grid, 1)).contains("Java 程序设计"));
        // The bottom tab for the five-minute class must be labelled 五分钟课堂.
        assertEquals(texts(main.findViewById(R.id.tv_tab_five)).get(0), "五分钟课堂");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void courseCellShowsTheServersImage() {
        MainActivity main = launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        waitFor("the course grid", () -> grid.getAdapter().getItemCount() > 10);
        SimpleDraweeView image = (SimpleDraweeView) row(grid, 1).findViewById(R.id.iv_course);
        // The cell's drawee hierarchy must end up holding an actual image, which the native
        // graphics mode set on this test allows.
        waitFor("the course image", () -> image.getHierarchy().hasImage());
    }
}

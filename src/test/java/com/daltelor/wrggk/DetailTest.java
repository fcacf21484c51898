/*
 * Drives the course detail screen under Robolectric through helpers inherited from AppTest. One
 * test reads the title, the join-button label and the HTML loaded into each section's WebView. One
 * follows a guest from a refused join through the login screen, back to joining and then entering
 * the learn screen. One checks the refusal for a course without a class and the locked button of
 * an ended course reached through search. Where a server answer is involved, tests poll a toast or
 * view state with waitFor instead of asserting at once.
 */
package com.daltelor.wrggk;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltelor.wrggk.activity.LoginActivity;
import com.daltelor.wrggk.activity.SearchActivity;
import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {
    /**
     * Reads the HTML last passed to loadDataWithBaseURL on the given WebView through its
     * Robolectric shadow, so sections are checked on the source string rather than on rendered
     * text.
     */
    private static String html(Activity detail, int webViewId) {
        return shadowOf((WebView) detail.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void detailShowsCourseWithItsSections() {
        CourseContentDetailsNew2Activity detail = openCourse(2).get();
        assertEquals("数据结构", ((TextView) detail.findViewById(R.id.tv_course_detail_title)).getText().toString());
        assertEquals("加入课程", joinButton(detail));
        assertTrue(html(detail, R.id.webview_course_desc_content).contains("线性表、树与图"));
        // A section with no content is expected to end with the placeholder 暂无信息.
        assertTrue(html(detail, R.id.webview_course_learn_guide_content).endsWith("暂无信息"));
        assertTrue(html(detail, R.id.webview_course_teachers_content).endsWith("暂无信息"));

        TextView toolbarContent = (TextView) detail.findViewById(R.id.tv_course_detail_toolbar_title);
        // While the app bar is expanded, the toolbar content starts fully transparent. Collapsing
        // the bar without animation must bring its alpha up to 1, which does not happen
        // synchronously, hence the waitFor.
        assertEquals(0f, detail.findViewById(R.id.cl_toolbar_content).getAlpha(), 0.01f);
        ((AppBarLayout) detail.findViewById(R.id.appBar_course_content)).setExpanded(false, false);
        waitFor("the toolbar to fade in", () -> detail.findViewById(R.id.cl_toolbar_content).getAlpha() == 1f);
        assertEquals("数据结构", toolbarContent.getText().toString());

        // The back arrow must finish the detail activity itself.
        detail.findViewById(R.id.iv_back_course_detail).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void guestIsSentToLoginAndJoinsAfterwards() {
        // The controller is kept so the detail can be paused while login is in front and resumed
        // afterwards, as the system would do.
        ActivityController<CourseContentDetailsNew2Activity> controller = openCourse(1);
        CourseContentDetailsNew2Activity detail = controller.get();
        detail.findViewById(R.id.rl_course_detail_add_course).performClick();
        assertEquals("请先登入", toast());
        controller.pause();
        LoginActivity login = next(LoginActivity.class).get();

        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号和密码", toast());
        ((EditText) login.findViewById(R.id.et_account)).setText("student");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused only after a server answer, so the toast is polled, and
        // login state must still be false afterwards.
        waitFor("the refusal", () -> toast().equals("账号或密码错误"));
        assertFalse(MyApplication.getInstance().isLogin());
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", login::isFinishing);
        // A successful login finishes with RESULT_OK and stores the user id 1001 under uId in the
        // user_info preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1001", RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uId", ""));
        assertTrue(MyApplication.getInstance().isLogin());

        // Resumed so the detail is in front again before the second tap on the join button.
        controller.resume();
        detail.findViewById(R.id.rl_course_detail_add_course).performClick();
        waitFor("the join", () -> toast().equals("加入课程成功"));
        assertEquals("进入学习", joinButton(detail));
        // Until the course info comes again, a tap joins once more; then it opens the learn screen.
        waitFor("the learn screen", () -> detail.findViewById(R.id.rl_course_detail_add_course).performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity in
        // the loop above. Its extras must carry user 1001, course k01 and class b01.
        Intent learn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseInterferceWebActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("1001", learn.getStringExtra("userId"));
        assertEquals("k01", learn.getStringExtra("courseId"));
        assertEquals("b01", learn.getStringExtra("classId"));
    }

    @Test
    public void courseWithoutClassIsRefusedAndEndedCourseCannotBeJoined() {
        // Logged in up front, so the join below is refused only for the missing class.
        login("1001");
        CourseContentDetailsNew2Activity noClass = openCourse(2).get();
        noClass.findViewById(R.id.rl_course_detail_add_course).performClick();
        // Course 2 has no class id, so the join is refused with the 'ClassID 为空' toast.
        assertEquals("ClassID 为空", toast());

        // Search is started with the detail activity as its context.
        SearchActivity.actionStart(noClass);
        SearchActivity search = next(SearchActivity.class).get();
        ((EditText) search.findViewById(R.id.et_search)).setText("电影");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_course_list);
        // The query 电影 matches exactly one course, which is the ended one.
        waitFor("the ended course", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        CourseContentDetailsNew2Activity ended = next(CourseContentDetailsNew2Activity.class).get();
        // The ended state is only known once the course info has arrived, so the label is polled;
        // the button must then not be clickable.
        waitFor("the course info", () -> joinButton(ended).equals("课程已结束"));
        assertFalse(ended.findViewById(R.id.rl_course_detail_add_course).isClickable());
    }
}

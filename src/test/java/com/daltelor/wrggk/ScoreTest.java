/*
 * Checks the score page opened from the main screen's score tab. A guest sees a prompt to log in.
 * After user 1001 joins course k01 and three point answers are uploaded through LmsDataService, a
 * freshly launched main screen's score page lists the course with its score, and its back button
 * finishes it.
 */
package com.daltelor.wrggk;

import com.daltelor.wrggk.activity.mine.myscore.MyScoreActivity;
import com.daltelor.wrggk.data.LmsDataService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class ScoreTest extends AppTest {
    @Test
    public void myScoreListsJoinedCoursesWithTheirScore() throws Exception {
        launch().findViewById(R.id.tv_tab_score).performClick();
        MyScoreActivity guest = next(MyScoreActivity.class).get();
        assertTrue(texts(guest.findViewById(R.id.fl_my_score)).contains("请先登入后查看成绩"));

        login("1001");
        LmsDataService service = new LmsDataService(RuntimeEnvironment.getApplication());
        service.updateSignCourseFromWeb("k01", "b01", "1001");
        // Two of the course's four questions answered right, one wrong.
        service.uploadPointQuestionAnswer("1001", "p1", "B", "1");
        service.uploadPointQuestionAnswer("1001", "p2", "A", "0");
        service.uploadPointQuestionAnswer("1001", "p3", "A", "1");
        // A new main screen is launched so the score page is built after the answers were stored.
        launch().findViewById(R.id.tv_tab_score).performClick();
        MyScoreActivity score = next(MyScoreActivity.class).get();
        waitFor("the scores", () -> texts(score.findViewById(R.id.fl_my_score)).contains("Java 程序设计：50分"));
        score.findViewById(R.id.fl_back).performClick();
        assertTrue(score.isFinishing());
    }
}

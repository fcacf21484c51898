/*
 * Walks through the learn screen of a joined course: its catalog rows, playing a video, and the
 * question and knowledge dialogs that pause it at set seconds. enterLearning logs user 1001 in,
 * signs it to course k01, class b01 through LmsDataService, opens the detail, taps 进入学习 and waits
 * for six catalog rows. leave tears the activity down after each test. The helpers seek the video,
 * wait for the dialog fragment under a tag, pick an option, press the positive button and read the
 * result text. The last test drives Pointer directly to see which thread it reports on.
 */
package com.daltelor.wrggk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;
import com.daltelor.wrggk.activity.coursedetail.CourseContentDetailsNew2Activity;
import com.daltelor.wrggk.activity.videopoint.MultipleChoiceFragment;
import com.daltelor.wrggk.activity.videopoint.Pointer;
import com.daltelor.wrggk.data.LmsDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearnTest extends AppTest {
    private ActivityController<CourseInterferceWebActivity> controller;
    private CourseInterferceWebActivity learn;
    private RecyclerView content;
    private VideoView video;

    /** A joined, logged-in user taps 进入学习 on the course's detail. */
    @Before
    public void enterLearning() throws Exception {
        login("1001");
        // Signing up through the data service before opening the detail makes its button read 进入学习
        // instead of 加入课程.
        new LmsDataService(RuntimeEnvironment.getApplication()).updateSignCourseFromWeb("k01", "b01", "1001");
        CourseContentDetailsNew2Activity detail = openCourse(1).get();
        assertEquals("进入学习", joinButton(detail));
        detail.findViewById(R.id.rl_course_detail_add_course).performClick();
        // The controller is kept so leave can pause, stop and destroy the activity.
        controller = next(CourseInterferceWebActivity.class);
        learn = controller.get();
        content = (RecyclerView) learn.findViewById(R.id.rv_course_content);
        video = (VideoView) learn.findViewById(R.id.vv_course);
        waitFor("the course content", () -> content.getAdapter().getItemCount() == 6);
    }

    /** Leaving the screen ends its Pointer's timer. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the resource a drawable was created from, so row images are compared by resource id.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Checks one resource row: its title, the catalog line piece behind it (top, center or bottom)
     * and its type icon.
     */
    private void assertResRow(int position, String name, int line, int type) {
        View row = row(content, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_course_content_item_res_tittle)).getText().toString());
        assertEquals(line, resId(row.findViewById(R.id.iv_course_content_item_res_line).getBackground()));
        assertEquals(type, resId(((ImageView) row.findViewById(R.id.iv_course_content_item_res_type)).getDrawable()));
    }

    /** Plays the first video from the given second and waits for the dialog of that point. */
    private AlertDialog pointAt(int second, String tag) {
        // Seeks to second * 1000 ms. The dialog of that point must then show, with the video
        // paused.
        video.seekTo(second * 1000);
        waitFor("the point at " + second + " s", () -> {
            DialogFragment f = (DialogFragment) learn.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // The fragment is looked up again, since the one found inside the lambda is not kept.
        return (AlertDialog) ((DialogFragment) learn.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void choose(AlertDialog dialog, int option) {
        ViewGroup options = (ViewGroup) dialog.findViewById(R.id.ll_question_option);
        // Options are the children of ll_question_option in display order, so option 0 is the
        // first.
        options.getChildAt(option).performClick();
    }

    /**
     * Presses the positive button, which confirms, retries or closes depending on the dialog's
     * state, and returns the result text shown afterwards.
     */
    private static String confirm(AlertDialog dialog, int resultId) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer to be taken", () -> true);
        return ((TextView) dialog.findViewById(resultId)).getText().toString();
    }

    private static String button(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void videoStopsForSingleChoiceQuestionAndGoesOn() {
        // Row 0 is the chapter heading, a plain TextView; resource rows follow it.
        assertEquals("第一章 Java 入门", ((TextView) row(content, 0)).getText().toString());
        assertResRow(1, "认识 Java", R.drawable.catalog_top, R.drawable.catalog_video);
        assertResRow(2, "第一章测验", R.drawable.catalog_bottom, R.drawable.catalog_team);
        assertResRow(5, "语法练习", R.drawable.catalog_center, R.drawable.catalog_homework);

        row(content, 1).performClick();
        // Tapping the first resource sets the video URI to r1.mp4 and starts playback.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/lms/video/r1.mp4"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        AlertDialog dialog = pointAt(3, "SingleChoiceFragment");
        assertEquals("Java 源文件的扩展名是？", ((TextView) dialog.findViewById(R.id.tv_single_choice_title)).getText().toString().trim());
        // Confirming with nothing chosen only toasts 请选择答案.
        confirm(dialog, R.id.tv_single_choice_answer_result);
        assertEquals("请选择答案", toast());
        choose(dialog, 0);
        assertEquals("回答错误", confirm(dialog, R.id.tv_single_choice_answer_result));
        waitFor("the upload", () -> toast().equals("上传答案成功"));
        // After a wrong answer, the positive button resets the question for another try.
        confirm(dialog, R.id.tv_single_choice_answer_result);
        // The retried question has no answer chosen yet.
        confirm(dialog, R.id.tv_single_choice_answer_result);
        assertEquals("请选择答案", toast());
        choose(dialog, 1);
        assertEquals("回答正确", confirm(dialog, R.id.tv_single_choice_answer_result));
        waitFor("the upload", () -> toast().equals("上传答案成功"));
        // After a right answer, the positive button closes the dialog and playback resumes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void wrongAnswersCanBeRetriedAndKnowledgeShows() {
        row(content, 1).performClick();
        AlertDialog multiple = pointAt(6, "MultipleChoiceFragment");
        choose(multiple, 0);
        assertEquals("回答错误", confirm(multiple, R.id.tv_multiple_choice_answer_result));
        // After a wrong answer, the positive button reads 重新答题.
        assertEquals("重新答题", button(multiple));
        confirm(multiple, R.id.tv_multiple_choice_answer_result);
        choose(multiple, 0);
        // Options 0 and 2 together make the right multiple-choice answer.
        choose(multiple, 2);
        assertEquals("回答正确", confirm(multiple, R.id.tv_multiple_choice_answer_result));
        // The negative button also dismisses the answered dialog and lets the video go on.
        multiple.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the video to go on", () -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);

        AlertDialog judge = pointAt(9, "JudgeFragment");
        // Option b reads 错 and is wrong; option a is the right one.
        assertEquals("错", ((TextView) judge.findViewById(R.id.tv_judge_b)).getText().toString());
        judge.findViewById(R.id.rl_judge_b).performClick();
        assertEquals("回答错误", confirm(judge, R.id.tv_judge_choice_answer_result));
        confirm(judge, R.id.tv_judge_choice_answer_result);
        judge.findViewById(R.id.rl_judge_a).performClick();
        assertEquals("回答正确", confirm(judge, R.id.tv_judge_choice_answer_result));
        // An answered dialog still closes on back.
        judge.onBackPressed();
        waitFor("the video to go on", () -> !judge.isShowing() && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);

        video.seekTo(12000);
        // At 12 s, the knowledge point shows under the tag Know. Its dialog title is the knowledge
        // text, and its positive button dismisses it.
        waitFor("the knowledge point", () -> learn.getSupportFragmentManager().findFragmentByTag("Know") != null);
        DialogFragment know = (DialogFragment) learn.getSupportFragmentManager().findFragmentByTag("Know");
        assertEquals("JVM 把字节码翻译成机器码运行。", shadowOf(know.getDialog()).getTitle().toString());
        ((android.support.v7.app.AlertDialog) know.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the video to go on", () -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START);
        // Once confirmed, the fragment must no longer show a dialog.
        assertFalse(know.isAdded() && know.getDialog() != null && know.getDialog().isShowing());
    }

    /** A point comes on the main thread; a question dialog made without a question asks for a choice. */
    @Test
    public void pointsComeOnTheMainThreadAndEmptyQuestionsAskForAChoice() {
        // showPointerUI records whether it ran on the main looper, so exactly one true is
        // expected.
        List<Boolean> onMain = new ArrayList<>();
        Pointer pointer = new Pointer(learn, new Pointer.ProgressGetter() {
            @Override
            public long getCurrentTime() {
                // The progress is held fixed, so the pointer sees the same time on every check.
                return 12;
            }

            @Override
            public void showPointerUI() {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        }, "1001");
        // Loads the points for j1 and r1, the same resource the video tests play.
        pointer.loadData("j1", "r1");
        pointer.start();
        waitFor("the knowledge point", () -> !onMain.isEmpty());
        // Stopped before the assertion so its timer adds no further entries.
        pointer.onDestroy();
        assertEquals(Arrays.asList(true), onMain);

        // Made with newInstance and no question, so there are no options to pick.
        MultipleChoiceFragment empty = MultipleChoiceFragment.newInstance();
        empty.show(learn.getSupportFragmentManager(), "empty");
        waitFor("the empty question", () -> empty.getDialog() != null && empty.getDialog().isShowing());
        confirm((AlertDialog) empty.getDialog(), R.id.tv_multiple_choice_answer_result);
        assertEquals("请选择答案", toast());
    }
}

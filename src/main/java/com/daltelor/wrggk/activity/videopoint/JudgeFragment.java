/*
 * Shows a two-option judge question inside an AlertDialog built by a DialogFragment, takes one
 * choice, reports it through the listener and shows whether it was right. The positive button
 * works as a small state machine keyed on the result view's visibility and the button label: the
 * first tap submits, then a correct answer leaves "确定" to close and a wrong one shows "重新答题",
 * which resets through changeQuestion. canCloseDialog flips the dialog's private mShowing flag so
 * that taps which should keep the dialog open do not close it. Options react only after
 * setPointQuestionListener, and the host drives the loading overlay and the upload toast through
 * IPointExam.
 */
package com.daltelor.wrggk.activity.videopoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelor.wrggk.MyApplication;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail.QUESTIONBean;
import com.daltelor.wrggk.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 功能描述：判断题
 */

public class JudgeFragment extends DialogFragment implements IPointExam {


    private static final String TAG = JudgeFragment.class.getSimpleName();

    /**
     * Arguments key under which the Parcelable question is stored.
     */
    private static final String QUESTION = "question";

    private TextView mTvTitle;
    private TextView mTvOptionA;
    private TextView mTvOptionB;

    private CheckBox mCBOptionA;
    private CheckBox mCBOptionB;

    private LinearLayout mLLOptionRoot;
    private RelativeLayout mOptionA;
    private RelativeLayout mOptionB;

    private FrameLayout mFlLoading;

    private TextView mTvAnswerResult;

    // 正确或者错误
    private String mIsCorrect;
    //单选题，A,B
    private String mUserAnswer;

    private AlertDialog mAlertDialog;//里面存着按钮， 可以动态改变按钮文本

    /**
     * Set by changeQuestion and reused for a retry and for the qIdForUpload sent on upload.
     */
    private QUESTIONBean mQuestion;

    /**
     * While this is null, option taps are ignored, so no answer can be chosen.
     */
    private PointQuestionListener mPointQuestionListener;

    /**
     * The bundle is empty but still needed, because onCreateDialog calls getArguments() without a
     * null check; with no question no title or option handlers are set, and a submit only shows
     * the choose-an-answer toast.
     */
    public static JudgeFragment newInstance() {

        Bundle args = new Bundle();

        JudgeFragment fragment = new JudgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static JudgeFragment newInstance(QUESTIONBean question) {

        Bundle args = new Bundle();
        // Keeping the question in the arguments lets it be read again when the fragment is
        // recreated.
        args.putParcelable(QUESTION, question);

        JudgeFragment fragment = new JudgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given, since the AlertDialog hosts this view through setView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.judge_fragment, null, false);
        mTvTitle = view.findViewById(R.id.tv_judge_choice_title);
        mLLOptionRoot = view.findViewById(R.id.ll_question_option);

        mOptionA = view.findViewById(R.id.rl_judge_a);
        mCBOptionA = view.findViewById(R.id.cb_judge_a);
        mTvOptionA = view.findViewById(R.id.tv_judge_a);

        mOptionB = view.findViewById(R.id.rl_judge_b);
        mCBOptionB = view.findViewById(R.id.cb_judge_b);
        mTvOptionB = view.findViewById(R.id.tv_judge_b);

        mFlLoading = view.findViewById(R.id.fl_judge_choice_loading);
        mTvAnswerResult = view.findViewById(R.id.tv_judge_choice_answer_result);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            // 已显示答题结果：重新答题或关闭
            if (mTvAnswerResult.getVisibility() == View.VISIBLE) {
                // The label doubles as state: it must match exactly the text that showAnswerResult
                // sets after a wrong answer.
                if (mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("重新答题")) {
                    // 重新答题
                    canCloseDialog(dialogInterface, false);
                    if (mQuestion != null) {
                        // The option handlers are installed again, but the old checks and
                        // mUserAnswer stay, so pressing 确定 with no new tap submits the same choice
                        // again.
                        changeQuestion(mQuestion);
                        mTvAnswerResult.setVisibility(View.GONE);
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("确定");
                    }
                } else {
                    // mShowing is set to true before dismiss, so this tap closes the dialog.
                    canCloseDialog(dialogInterface, true);
                    dismiss();
                }
            } else {
                // 上传答案，不关闭
                canCloseDialog(dialogInterface, false);//换掉源码中的mShowing
                uploadAnswer();
            }
        });
        // Closing is always allowed here, whatever state the dialog is in.
        builder.setNegativeButton("关闭", (dialogInterface, i) -> {
            canCloseDialog(dialogInterface, true);
            dismiss();
        });
        // 题目
        QUESTIONBean question = getArguments().getParcelable(QUESTION);
        if (question != null) {
            changeQuestion(question);
            // The texts are set only for exactly two options with titles; otherwise the layout's
            // own texts stay, while changeQuestion has already installed the tap handlers.
            if (question.options.size() != 2 || TextUtils.isEmpty(question.options.get(0).optionTitle) || TextUtils.isEmpty(question.options.get(1).optionTitle)) {
                Log.e(TAG, "onCreateDialog: question error");
            } else {
                mTvOptionA.setText(question.options.get(0).optionTitle);
                mTvOptionB.setText(question.options.get(1).optionTitle);
            }
        }
        // The button lambdas read mAlertDialog only at tap time, by which point it is assigned
        // here.
        mAlertDialog = builder.create();
        return mAlertDialog;
    }


    /**
     * 上传答案
     */
    private void uploadAnswer() {
        // With no choice the dialog stays open, because the caller has already blocked the
        // button's dismiss.
        if (TextUtils.isEmpty(mUserAnswer)) {
            Toast.makeText(getContext(), "请选择答案",  Toast.LENGTH_SHORT).show();
            return;
        }
        // The result is shown at once from the option's own isCorrect; the server outcome arrives
        // later through showUploadAnswer.
        showAnswerResult();
        // mQuestion is non-null here, since mUserAnswer is set only by the handlers that
        // changeQuestion installs.
        mPointQuestionListener.upload(mQuestion.qIdForUpload, mUserAnswer, mIsCorrect);
    }

    /**
     * 显示答案结果
     * 判断是否答对了,更换mAlertDialog中按钮(PositiveButton)的text和answerResult的TextView
     */
    private void showAnswerResult() {
        // Freezes the choice once it is submitted; changeQuestion is what makes the options
        // tappable again.
        disableAllOptions();
        if (mTvAnswerResult != null) {
            mTvAnswerResult.setVisibility(View.VISIBLE);
            // Only the value "1" counts as correct; any other value, null included, shows the
            // wrong-answer state.
            if ("1".equals(mIsCorrect)) {
                mTvAnswerResult.setText("回答正确");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.green));
                //更换mAlertDialog中按钮(PositiveButton)的text
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("确定");//意思是关闭
            } else {
                mTvAnswerResult.setText("回答错误");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.text_red));
                // This label is what the positive handler later reads as the retry state.
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("重新答题");
            }
        }
    }

    private void disableAllOptions() {
        mOptionA.setClickable(false);
        mOptionA.setOnClickListener(null);
        mOptionB.setClickable(false);
        mOptionB.setOnClickListener(null);
    }

    private void showLoadingUI() {
        mFlLoading.setVisibility(View.VISIBLE);
    }

    private void showNormalUI() {
        mFlLoading.setVisibility(View.GONE);
    }


    /**
     * Resets the loading overlay, the title and mQuestion, and lets both options be chosen again.
     * Option texts and checks are left as they are.
     */
    public void changeQuestion(QUESTIONBean question) {
        // Hides any loading overlay left over from an earlier upload.
        showNormalUI();
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        Spanned title = Html.fromHtml(question.title);
        mTvTitle.setText(title);
        mQuestion = question;

        // The handlers read the mQuestion field at tap time, so a later changeQuestion takes
        // effect without new handlers.
        mOptionA.setOnClickListener(optionView -> {
            // 单选题选择 A and B item 时需要checked
            if (mPointQuestionListener != null && mQuestion.options.size() > 0 && !TextUtils.isEmpty(mQuestion.options.get(0).isCorrect)) {
                mIsCorrect = mQuestion.options.get(0).isCorrect;
                mUserAnswer = "A";
                mCBOptionA.setChecked(true);
                mCBOptionB.setChecked(false);
            }
        });
        mOptionB.setOnClickListener(optionView -> {
            if (mPointQuestionListener != null && mQuestion.options.size() > 0 && !TextUtils.isEmpty(mQuestion.options.get(1).isCorrect)) {
                mIsCorrect = mQuestion.options.get(1).isCorrect;
                mUserAnswer = "B";
                mCBOptionA.setChecked(false);
                mCBOptionB.setChecked(true);
            }
        });
    }

    public void setPointQuestionListener(PointQuestionListener pointQuestionListener) {
        mPointQuestionListener = pointQuestionListener;
    }

    @Override
    public void showLoading() {
        ViewGroup.LayoutParams params = mFlLoading.getLayoutParams();
        // The overlay is made 140 dp high and as wide as the screen so that it covers the option
        // area while the upload runs.
        params.height = ScreenUtils.dp2px(MyApplication.getInstance(), 140);
        params.width = ScreenUtils.getWidth(MyApplication.getInstance());
        mFlLoading.setLayoutParams(params);
        mFlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadAnswer(boolean isSuccess) {
        Context context = getContext();
        // A null context means the fragment is detached, so a late upload callback returns without
        // touching the views.
        if (context == null) {
            return;
        }
        mFlLoading.setVisibility(View.GONE);
        if (isSuccess) {
            Toast.makeText(context, "上传答案成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "上传答案失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a CourseInterferceWebActivity host is told that the dialog has closed; any other
        // host gets nothing.
        if (getActivity() instanceof CourseInterferceWebActivity) {
            ((CourseInterferceWebActivity) getActivity()).dialogDismiss();
        }
    }

    // 控制点击按钮后Dialog是否能关闭,
    // Dialog基类中的mShowing为false时dismiss不会关闭对话框,
    // 这个变量不能对外赋值,所以通过反射修改
    private void canCloseDialog(DialogInterface dialog, boolean canClose) {
        try {
            // The field is looked up on the direct superclass of the dialog's class; if it is not
            // found there, the exception is printed and the flag stays unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, canClose);
            // Only the button's own dismiss, which comes next, is skipped; after it mShowing is
            // true again, so back and teardown still close the dialog.
            if (!canClose) mTvAnswerResult.post(() -> canCloseDialog(dialog, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

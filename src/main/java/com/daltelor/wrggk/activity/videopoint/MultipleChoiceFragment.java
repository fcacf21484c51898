/*
 * Shows a multiple-answer question inside an AlertDialog, building one checkbox row per option,
 * and grades the picks locally before uploading them. On the first positive tap the checked row
 * indexes are joined into an answer string, compared with the string built from the options marked
 * correct, uploaded with "1" or "0", and then the result is shown. After that the button either
 * closes the dialog or offers a retry that rebuilds every row unchecked; canCloseDialog keeps the
 * dialog open between these steps. initOptions fills the row and checkbox arrays that
 * getUserAnswer, disableAllOptions and cleanOptions later read.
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
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail.QUESTIONBean;
import com.daltelor.wrggk.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 功能描述：多选题
 */

public class MultipleChoiceFragment extends DialogFragment implements IPointExam {

    private static final String TAG = MultipleChoiceFragment.class.getSimpleName();

    private static final String QUESTION = "question";

    private TextView mTvTitle;

    /**
     * Null until initOptions first runs, which is why cleanOptions checks for null.
     */
    private RelativeLayout[] mRlItemArray;

    /**
     * Starts empty, so getUserAnswer returns an empty string before any question is loaded.
     */
    private CheckBox[] mCbItemArray = new CheckBox[0];
    private TextView[] mTvItemArray;

    private LinearLayout mLLOptionRoot;
    private FrameLayout mFlLoading;

    private TextView mTvAnswerResult;

    //是否正确 1-正确,0-错误
    private String mIsCorrect;
    /**
     * The row count of the current question, used to size the loading overlay.
     */
    private int mOptionCnt;

    private AlertDialog mAlertDialog;

    private PointExamDetail.QUESTIONBean mQuestion;

    private PointQuestionListener mPointQuestionListener;

    public static MultipleChoiceFragment newInstance(PointExamDetail.QUESTIONBean question) {

        Bundle args = new Bundle();

        args.putParcelable(QUESTION, question);

        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Without a question no rows are built, so the answer stays empty and a submit only shows the
     * choose-an-answer toast.
     */
    public static MultipleChoiceFragment newInstance() {

        Bundle args = new Bundle();

        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPointQuestionListener(PointQuestionListener pointQuestionListener) {
        mPointQuestionListener = pointQuestionListener;
    }

    private void showLoadingUI() {
        mFlLoading.setVisibility(View.VISIBLE);
    }

    private void showNormalUI() {
        mFlLoading.setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multiple_choice_fragment, null, false);
        mTvTitle = view.findViewById(R.id.tv_multiple_choice_title);
        mLLOptionRoot = view.findViewById(R.id.ll_question_option);
        mFlLoading = view.findViewById(R.id.fl_multiple_choice_loading);
        mTvAnswerResult = view.findViewById(R.id.tv_multiple_choice_answer_result);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setPositiveButton("确定", (dialogInterface, which) -> {
            if (mTvAnswerResult.getVisibility() == View.VISIBLE) {
                // The label acts as state and must match exactly the text that showAnswerResult
                // sets after a wrong answer.
                if (mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("重新答题")) {
                    canCloseDialog(dialogInterface, false);
                    if (mQuestion != null) {
                        // The retry rebuilds all rows from scratch, so every checkbox starts
                        // unchecked.
                        changeQuestion(mQuestion);
                        mTvAnswerResult.setVisibility(View.GONE);
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("确定");
                    }
                } else {
                    canCloseDialog(dialogInterface, true);
                    dismiss();
                }
            } else {
                canCloseDialog(dialogInterface, false);//换掉源码中的mShowing
                // 上传答案
                if (TextUtils.isEmpty(getUserAnswer())) {
                    Toast.makeText(getContext(), "请选择答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isCorrect() stores mIsCorrect, which showAnswerResult then reads, so the upload
                // call must come before showAnswerResult.
                mPointQuestionListener.upload(mQuestion.qIdForUpload, getUserAnswer(), isCorrect());
                showAnswerResult();
            }
        });
        builder.setNegativeButton("关闭", (dialogInterface, which) -> {
            canCloseDialog(dialogInterface, true);
            dismiss();
        });
        mAlertDialog = builder.create();
        // Without a question argument no option rows are built, and there are no checkboxes.
        QUESTIONBean question = getArguments().getParcelable(QUESTION);
        if (question != null) {
            changeQuestion(question);
        }
        return mAlertDialog;
    }


    /**
     * 显示答案结果
     * 判断是否答对了,更换mAlertDialog中按钮(PositiveButton)的text和answerResult的TextView
     */
    private void showAnswerResult() {
        disableAllOptions();
        if (mTvAnswerResult != null) {
            mTvAnswerResult.setVisibility(View.VISIBLE);
            if ("1".equals(mIsCorrect)) {
                mTvAnswerResult.setText("回答正确");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.green));
                //更换mAlertDialog中按钮(PositiveButton)的text
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("确定");//意思是关闭
            } else {
                mTvAnswerResult.setText("回答错误");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.text_red));
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("重新答题");
            }
        }
    }

    private void disableAllOptions() {
        // The array is non-null here, because a submit needs a checked box and so rows that exist.
        for (int i = 0; i < mRlItemArray.length; i++) {
            mRlItemArray[i].setClickable(false);
            mRlItemArray[i].setOnClickListener(null);
        }
    }

    private String isCorrect() {
        String answer = getUserAnswer();
        // The check is exact string equality; for example, with options 0 and 2 marked correct,
        // checking rows 0 and 2 gives "1" and checking only row 0 gives "0". Both strings are
        // built in ascending index order, so the order of the taps does not matter.
        mIsCorrect = getRightAnswer().equals(answer) ? "1" : "0";
        return mIsCorrect;
    }

    private String getRightAnswer() {
        String rightAnswer = "";
        // With no question or no options the right answer is an empty string.
        if (mQuestion != null && mQuestion.options.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mQuestion.options.size(); i++) {
                // A null option is skipped but still uses up its index, so the answer codes stay
                // lined up with the row positions.
                if (mQuestion.options.get(i) != null && "1".equals(mQuestion.options.get(i).isCorrect)) {
                    sb.append(PointUtils.convertToAnswer(i));
                    sb.append(",");
                }
            }
            // Drops the trailing comma left by the loop.
            if (sb.length() > 0) {
                rightAnswer = sb.substring(0, sb.length() - 1);
            }
        }
        return rightAnswer;
    }

    private String getUserAnswer() {
        StringBuilder sb = new StringBuilder();
        // Walks the rows in index order, so the result joins convertToAnswer(i) for each checked i
        // with commas, in the same form as getRightAnswer.
        for (int i = 0; i < mCbItemArray.length; i++) {
            if (mCbItemArray[i].isChecked()) {
                sb.append(PointUtils.convertToAnswer(i));
                sb.append(",");
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }


    public void changeQuestion(PointExamDetail.QUESTIONBean question) {
        // mQuestion is updated first, so a retry and the upload both use this question.
        mQuestion = question;
        // Hides the previous rows; initOptions then removes them from the container entirely.
        cleanOptions();
        Spanned title = Html.fromHtml(question.title);
        mTvTitle.setText(title);
        initOptions(question);
    }

    private void initOptions(PointExamDetail.QUESTIONBean question) {
        mLLOptionRoot.removeAllViews();
        mOptionCnt = question.options.size();
        // New arrays replace the old ones, so no check state carries over from a previous round.
        mCbItemArray = new CheckBox[mOptionCnt];
        mTvItemArray = new TextView[mOptionCnt];
        mRlItemArray = new RelativeLayout[mOptionCnt];
        for (int i = 0; i < mOptionCnt; i++) {
            // The parent is passed only for layout parameters; the row is attached explicitly by
            // addView below.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.myouc_question2_item, mLLOptionRoot, false);
            mRlItemArray[i] = view.findViewById(R.id.rl_a);
            mCbItemArray[i] = view.findViewById(R.id.cb_a);
            mTvItemArray[i] = view.findViewById(R.id.tv_a);
            // A null option or a blank title leaves the row with its layout's own text.
            if(question.options.get(i) != null && !TextUtils.isEmpty(question.options.get(i).optionTitle)){
                mTvItemArray[i].setText(question.options.get(i).optionTitle);
            }
            // A tap toggles that row's checkbox, with no limit on how many rows are checked.
            mRlItemArray[i].setOnClickListener(v -> {
                CheckBox cb = v.findViewById(R.id.cb_a);
                cb.toggle();
            });
            mLLOptionRoot.addView(view);
        }
    }

    private void cleanOptions() {
        if (mRlItemArray != null) {
            for (RelativeLayout layout : mRlItemArray) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        ViewGroup.LayoutParams params = mFlLoading.getLayoutParams();
        // The height is 36 dp per option plus 40; for example, 4 options give 184 dp.
        params.height = ScreenUtils.dp2px(MyApplication.getInstance(), 36 * mOptionCnt + 40);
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
        // Only a CourseInterferceWebActivity host is told that the dialog has closed.
        if (getActivity() instanceof CourseInterferceWebActivity) {
            ((CourseInterferceWebActivity) getActivity()).dialogDismiss();
        }
    }

    // 控制点击按钮后Dialog是否能关闭,
    // Dialog基类中的mShowing为false时dismiss不会关闭对话框,
    // 这个变量不能对外赋值,所以通过反射修改
    private void canCloseDialog(DialogInterface dialog, boolean canClose) {
        try {
            // The field is looked up on the direct superclass of the dialog's class; on failure
            // the exception is printed and the flag stays unchanged.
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

/*
 * Shows one single-choice question as an alert dialog and reports the chosen answer to a
 * PointQuestionListener for upload. The first confirm press grades the choice locally from the
 * option's isCorrect flag, shows the result and calls upload. After a wrong answer the button
 * turns into retry, which rebuilds the options. The listener then calls showLoading and
 * showUploadAnswer to show upload progress and outcome. canCloseDialog keeps the dialog open
 * across these presses.
 */
package com.daltelor.wrggk.activity.videopoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelor.wrggk.MyApplication;
import com.daltelor.wrggk.R;
import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;
import com.daltelor.wrggk.activity.videopoint.entity.PointExamDetail;
import com.daltelor.wrggk.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * 单选题
 */
public class SingleChoiceFragment extends DialogFragment implements IPointExam {
    private static final String QUESTION = "question";
    private AlertDialog mAlertDialog;
    private TextView mTvTitle;
    // 题目选项父布局
    private LinearLayout mLLOptionRoot;
    // 题目选项数量
    private int mOptionCnt;
    // 题目选项外层布局
    private RelativeLayout[] mRlItemArray;
    // 题目选项RadioButton
    private AppCompatRadioButton[] mCbItemArray;
    // 题目选项文字
    private TextView[] mTvItemArray;
    // 加载布局
    private FrameLayout mFlLoading;
    // 题目对象
    private PointExamDetail.QUESTIONBean mQuestion;
    /**
     * isCorrect flag of the chosen option; "1" means correct in showAnswerResult.
     */
    private String mIsCorrect;
    private TextView mTvAnswerResult;
    /**
     * Answer code of the chosen option from PointUtils.convertToAnswer; null until an option is
     * picked.
     */
    private String mUserAnswer;
    /**
     * Must be set before an answer is submitted, because uploadAnswer calls it without a null
     * check.
     */
    private PointQuestionListener mPointQuestionListener;

    public void setPointQuestionListener(PointQuestionListener pointQuestionListener) {
        mPointQuestionListener = pointQuestionListener;
    }

    private void showLoadingUI() {
        mFlLoading.setVisibility(View.VISIBLE);
    }

    private void showNormalUI() {
        mFlLoading.setVisibility(View.GONE);
    }

    public static SingleChoiceFragment newInstance(PointExamDetail.QUESTIONBean questionBean) {
        Bundle args = new Bundle();

        args.putParcelable(QUESTION, questionBean);
        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With empty arguments no question is built, so one appears only after changeQuestion is
     * called once the dialog exists.
     */
    public static SingleChoiceFragment newInstance() {
        Bundle args = new Bundle();

        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are looked up before changeQuestion runs below, because it writes into the title
        // and option container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_choice_fragment, null, false);
        mTvTitle = view.findViewById(R.id.tv_single_choice_title);
        mLLOptionRoot = view.findViewById(R.id.ll_question_option);
        mFlLoading = view.findViewById(R.id.fl_single_choice_loading);
        mTvAnswerResult = view.findViewById(R.id.tv_single_choice_answer_result);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The positive button has three roles, picked by whether the result is visible and by the
        // button's text: submit, retry, or close.
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            // 如果答案结果是显示的, 则说明是第二次点击确定了, 如果答案结果是不显示的说明是第一次点击确定的
            if (mTvAnswerResult.getVisibility() == View.VISIBLE) {
                // 确定按钮上的文字
                if (mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("重新答题")) {
                    // 重新答题
                    canCloseDialog(dialogInterface, false);
                    // Retry rebuilds the same question, which clears the choice and makes the
                    // options clickable again.
                    if (mQuestion  != null) {
                        changeQuestion(mQuestion);
                        mTvAnswerResult.setVisibility(View.GONE);
                        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("确定");
                    }
                } else {
                    // 确定, 关闭弹窗
                    canCloseDialog(dialogInterface, true);
                    dismiss();
                }
            } else {
                // 确定, 上传结果
                canCloseDialog(dialogInterface, false);
                uploadAnswer();
            }
        });
        // Always closes, whatever stage the answer is at.
        builder.setNegativeButton("关闭", (dialogInterface, i) -> {
            canCloseDialog(dialogInterface, true);
            dismiss();
        });
        mAlertDialog = builder.create();
        // With no question argument, the dialog opens with empty title and options.
        PointExamDetail.QUESTIONBean questionBean = getArguments().getParcelable(QUESTION);
        if (questionBean != null) changeQuestion(questionBean);

        return mAlertDialog;
    }

    // 上传答案
    private void uploadAnswer() {
        // Without a choice nothing is graded or uploaded, and the dialog stays open.
        if (TextUtils.isEmpty(mUserAnswer)) {
            Toast.makeText(getContext(), "请选择答案", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result is shown from local data before the upload, so it does not depend on the
        // server reply.
        showAnswerResult();
        mPointQuestionListener.upload(mQuestion.qIdForUpload, mUserAnswer, mIsCorrect);
    }

    private void showAnswerResult() {
        // Locks the options so the submitted answer cannot change while the result is shown.
        disableAllOptions();
        if (mTvAnswerResult != null) {
            mTvAnswerResult.setVisibility(View.VISIBLE);
            // 回答正确
            if ("1".equals(mIsCorrect)) {
                // A correct answer leaves the button as confirm, so the next press closes the
                // dialog.
                mTvAnswerResult.setText("回答正确");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.green));
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("确定");
            } else {
                mTvAnswerResult.setText("回答错误");
                mTvAnswerResult.setTextColor(getResources().getColor(R.color.text_red));
                // A wrong answer turns the button into retry.
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("重新答题");
            }
        }
    }

    private void disableAllOptions() {
        for (int i = 0; i < mRlItemArray.length; i++) {
            mRlItemArray[i].setClickable(false);
            mRlItemArray[i].setOnClickListener(null);
        }
    }

    public void changeQuestion(PointExamDetail.QUESTIONBean questionBean) {
        mQuestion = questionBean;
        // The options are built anew and none is chosen, so no earlier answer is kept.
        mUserAnswer = null;
        mIsCorrect = null;
        Spanned spanned = Html.fromHtml(questionBean.title);
        mTvTitle.setText(spanned);

        initOptions(questionBean);
    }

    private void initOptions(PointExamDetail.QUESTIONBean questionBean) {
        // Rebuilding clears views from any earlier question, so the arrays below always match the
        // current option count.
        mLLOptionRoot.removeAllViews();

        mOptionCnt = questionBean.options.size();
        mCbItemArray = new AppCompatRadioButton[mOptionCnt];
        mTvItemArray = new TextView[mOptionCnt];
        mRlItemArray = new RelativeLayout[mOptionCnt];

        for (int i = 0; i < mOptionCnt; i++) {
            final View option = LayoutInflater.from(getActivity()).inflate(R.layout.myouc_question1_item, mLLOptionRoot, false);

            mRlItemArray[i] = option.findViewById(R.id.rl_a);
            mCbItemArray[i] = option.findViewById(R.id.cb_a);
            mTvItemArray[i] = option.findViewById(R.id.tv_a);

            if (questionBean.options.get(i) != null && !TextUtils.isEmpty(questionBean.options.get(i).optionTitle)) {
                mTvItemArray[i].setText(questionBean.options.get(i).optionTitle);
            }

            // The tapped option's index is found by comparing view identity against the array.
            mRlItemArray[i].setOnClickListener((view) -> {
                int j = 0;
                // 先得到是哪个选项被选中了
                for (; j < mRlItemArray.length; j++) {
                    if (view == mRlItemArray[j]) break;
                }
                if (j >= mRlItemArray.length) return;
                initRadioButton(j);

                // The answer is recorded only when a listener is set and the option entry is
                // non-null; otherwise the radio button changes but uploadAnswer still reports no
                // choice.
                if (mPointQuestionListener != null && mQuestion.options.size() > 0) {
                    if (mQuestion.options.get(j) != null) {
                        mIsCorrect = mQuestion.options.get(j).isCorrect;
                        mUserAnswer = PointUtils.convertToAnswer(j);
                    }
                }
            });

            mLLOptionRoot.addView(option);
        }
    }

    private void initRadioButton(int j) {
        // The buttons sit in separate option layouts, so this loop keeps the choice exclusive.
        // Tapping the already checked option changes nothing.
        if (mCbItemArray[j].isChecked()) return;
        for (int i= 0; i< mCbItemArray.length; i++) {
            if (j == i) {
                mCbItemArray[i].setChecked(true);
            } else {
                mCbItemArray[i].setChecked(false);
            }
        }
    }

    @Override
    public void showLoading() {
        // 调整布局大小
        ViewGroup.LayoutParams layoutParams = mFlLoading.getLayoutParams();
        // The overlay is sized to cover the options: 40 dp plus 36 dp per option, so 4 options
        // give 184 dp.
        layoutParams.height = ScreenUtils.dp2px(MyApplication.getInstance(), 40 + 36 * mOptionCnt);
        layoutParams.width = ScreenUtils.getWidth(MyApplication.getInstance());
        mFlLoading.setLayoutParams(layoutParams);

        mFlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadAnswer(boolean isSuccess) {
        Context context = getContext();
        // A null context means the fragment is no longer attached, for example when the dialog was
        // closed before the upload finished, so the result is dropped.
        if (context == null) return;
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
        // Only this activity type is notified that the dialog closed.
        if (getActivity() instanceof CourseInterferceWebActivity) {
            ((CourseInterferceWebActivity) getActivity()).dialogDismiss();
        }
    }

    /**
     * 是否能够关闭弹窗
     * @param o 弹窗
     * @param canClose 点击按钮后是否允许关闭
     */
    private void canCloseDialog(DialogInterface o, boolean canClose) {
        try {
            // The field is looked up on the superclass of the dialog's runtime class.
            Field field = o.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过mShowing标志控制弹窗能否被按钮关闭
            field.set(o, canClose);
            // Only the button's own dismiss, which comes next, is skipped; after it mShowing is
            // true again, so back and teardown still close the dialog.
            if (!canClose) mTvAnswerResult.post(() -> canCloseDialog(o, true));
        } catch (Exception e) {
            // If the field cannot be set, the error is only printed and buttons close the dialog
            // as usual.
            e.printStackTrace();
        }
    }
}

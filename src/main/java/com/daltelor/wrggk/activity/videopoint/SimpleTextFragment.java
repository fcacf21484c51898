/*
 * Shows a text in an alert dialog with a single confirm button, and tells the hosting course
 * player activity when the dialog closes.
 */
package com.daltelor.wrggk.activity.videopoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.daltelor.wrggk.activity.courselearnplayer.CourseInterferceWebActivity;

/**
 * 简单的文本弹窗
 */
public class SimpleTextFragment extends DialogFragment {
    private static final String MSG = "msg";
    private AlertDialog mAlertDialog;
    /**
     * Stays empty unless changeMsg receives non-empty text.
     */
    private String mExplanation = "";

    public static SimpleTextFragment newInstance(String msg) {
        Bundle args = new Bundle();

        args.putString(MSG, msg);
        SimpleTextFragment fragment = new SimpleTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getArguments().getString(MSG);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        // The listener does nothing; the alert dialog closes itself after a button click.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the title is empty unless changeMsg got text before the
        // dialog showed.
        getDialog().setTitle(mExplanation);
    }

    public void changeMsg(String msg) {
        if (TextUtils.isEmpty(msg)) return;

        mExplanation = msg;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only this activity type is notified; other hosts get no callback.
        if (getActivity() instanceof CourseInterferceWebActivity) {
            ((CourseInterferceWebActivity) getActivity()).dialogDismiss();
        }
    }
}

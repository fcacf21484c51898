package com.daltelor.wrggk.activity.videopoint;

/**
 * A question dialog, as the Pointer sees it while it uploads the answer.
 */
public interface IPointExam {
    void showLoading();

    void showUploadAnswer(boolean isSuccess);
}

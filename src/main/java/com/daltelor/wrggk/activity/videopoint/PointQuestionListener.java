package com.daltelor.wrggk.activity.videopoint;

/**
 * Takes an answered question from a dialog, to record it on the server.
 */
public interface PointQuestionListener {
    void upload(String qid, String answer, String isTrue);
}

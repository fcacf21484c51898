package com.daltelor.wrggk.activity.videopoint.entity;

/**
 * A question point of a video: its own id (the answer is recorded under it), the question's id
 * and the second it shows at.
 */
public class PointExamEntity {
    public String id;
    public String testId;
    public long testTime;
}

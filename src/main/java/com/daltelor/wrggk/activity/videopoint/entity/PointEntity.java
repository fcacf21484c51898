package com.daltelor.wrggk.activity.videopoint.entity;

/**
 * A point on a video's time line, in seconds: type 1 a question, type 2 a knowledge text.
 */
public class PointEntity {
    public int type;
    public long time;
    public PointExamEntity pointExamEntity;
    public PointKnowEntity pointKnowEntity;
}

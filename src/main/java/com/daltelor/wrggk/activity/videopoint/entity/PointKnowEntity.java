package com.daltelor.wrggk.activity.videopoint.entity;

/**
 * A knowledge point of a video: the second it shows at and its text.
 */
public class PointKnowEntity {
    public long time;
    public String explanation;
}

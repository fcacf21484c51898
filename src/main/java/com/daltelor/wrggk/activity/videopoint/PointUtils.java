package com.daltelor.wrggk.activity.videopoint;

public class PointUtils {
    /**
     * The letter of an option by its index: 0 gives A, 1 gives B.
     */
    public static String convertToAnswer(int index) {
        return String.valueOf((char) ('A' + index));
    }
}

package com.daltelor.wrggk.entity;

/**
 * A class (teaching group) that runs a course.
 */
public class ClassShiftEntity {
    public String classId;
    public String className;
}

/*
 * Plain bean for a course, filled only through its setters. studyAdress, studyTime, studyPrices
 * and studyType have setters but no getters, so values written to them cannot be read back through
 * this class. childID and itemState carry the same names and types as the matching fields of
 * ObjectEntity.
 */
package com.daltelor.wrggk.entity;

/**
 * A course as the lists and banners show it.
 */
public class StudyClass {
    private String studyId;
    private String studyTitle;
    private String studyImg;
    private String studyAdress;
    private String studyTime;
    private String studyPrices;
    /**
     * An int with a setter only, so it is 0 until set and is never read here.
     */
    private int studyType;
    private String childID;
    private String itemState;
    /** The title of the course's category. */
    public String category;

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyTitle() {
        return studyTitle;
    }

    public void setStudyTitle(String studyTitle) {
        this.studyTitle = studyTitle;
    }

    public String getStudyImg() {
        return studyImg;
    }

    public void setStudyImg(String studyImg) {
        this.studyImg = studyImg;
    }

    public void setStudyAdress(String studyAdress) {
        this.studyAdress = studyAdress;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public void setStudyPrices(String studyPrices) {
        this.studyPrices = studyPrices;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }

    public String getChildID() {
        return childID;
    }

    public void setChildID(String childID) {
        this.childID = childID;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }
}

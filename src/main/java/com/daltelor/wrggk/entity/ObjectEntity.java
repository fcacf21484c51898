/*
 * Plain holder that LmsDataService.toEntity fills from one JSON object, key for key under the same
 * names. Every string field stays null when its key is absent, while itemNum falls back to 0. The
 * private fields are reached through their getters and setters; category is the one public field
 * and is set directly.
 */
package com.daltelor.wrggk.entity;

/**
 * One item of an LMS reply: a course, a category, a user or a server message. Which fields are
 * filled depends on the request, see LmsDataService.
 */
public class ObjectEntity {
    /**
     * What this id names depends on the request that produced the entity, for example a course or
     * a category.
     */
    private String itemId;
    private String itemTitle;
    private String itemImg;
    private String itemSource;
    private String itemTime;
    /**
     * The only numeric field. A missing or non-numeric value reads as 0, so a score of 0 and no
     * score at all look the same.
     */
    private int itemNum;
    private String itemDesc;
    private String itemState;
    private String itemOwner;
    /**
     * Kept as a string, so compare it with "0", "1" or "2" as text, and expect null when the reply
     * lacked the key.
     */
    private String itemIsJoinIn;
    private String itemSort;
    /**
     * Mapped from the key "childID", with a capital ID, unlike the item-prefixed fields.
     */
    private String childID;
    /** The title of the course's category. */
    public String category;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getItemSource() {
        return itemSource;
    }

    public void setItemSource(String itemSource) {
        this.itemSource = itemSource;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    public String getItemOwner() {
        return itemOwner;
    }

    public void setItemOwner(String itemOwner) {
        this.itemOwner = itemOwner;
    }

    public String getItemIsJoinIn() {
        return itemIsJoinIn;
    }

    public void setItemIsJoinIn(String itemIsJoinIn) {
        this.itemIsJoinIn = itemIsJoinIn;
    }

    public String getItemSort() {
        return itemSort;
    }

    public void setItemSort(String itemSort) {
        this.itemSort = itemSort;
    }

    public String getChildID() {
        return childID;
    }

    public void setChildID(String childID) {
        this.childID = childID;
    }
}

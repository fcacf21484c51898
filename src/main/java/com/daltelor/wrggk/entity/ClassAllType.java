package com.daltelor.wrggk.entity;

import java.io.Serializable;

/**
 * A course category. Serializable, since the full list travels to AllCategoryActivity in an
 * Intent.
 */
public class ClassAllType implements Serializable {
    private String typeId;
    private String typeTitle;
    private String typeImg;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }
}

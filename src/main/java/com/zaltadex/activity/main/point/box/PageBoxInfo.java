/*
 * Holds the data for one text box on a picture book page: an integer id, three text strings and a
 * PageBoxRectangle. Every field is public and also has a plain getter and setter, and none of them
 * checks its input. Until something is set, the id stays 0 and the strings and the rectangle stay
 * null.
 */
package com.zaltadex.activity.main.point.box;

/**
 * @Description: 绘本文字框信息
 */
public class PageBoxInfo {

    public int pageBoxId;//框的ID
    public String pageBoxContentText;
    public String pageBoxContentPY;//拼音
    public String pageBoxContentChinese;//纯汉字

    /**
     * Marks the area of the box. It is null unless setPageBoxRectangle or a direct assignment
     * fills it, so readers must handle null.
     */
    public PageBoxRectangle pageBoxRectangle;

    public void setPageBoxId(int pageBoxId) {
        this.pageBoxId = pageBoxId;
    }

    public int getPageBoxId() {
        return pageBoxId;
    }

    public String getPageBoxContentText() {
        return pageBoxContentText;
    }

    public String getPageBoxContentPY() {
        return pageBoxContentPY;
    }

    public String getPageBoxContentChinese() {
        return pageBoxContentChinese;
    }

    public PageBoxRectangle getPageBoxRectangle() {
        return pageBoxRectangle;
    }

    public void setPageBoxContentText(String pageBoxContentText) {
        this.pageBoxContentText = pageBoxContentText;
    }

    public void setPageBoxContentPY(String pageBoxContentPY) {
        this.pageBoxContentPY = pageBoxContentPY;
    }

    public void setPageBoxContentChinese(String pageBoxContentChinese) {
        this.pageBoxContentChinese = pageBoxContentChinese;
    }

    public void setPageBoxRectangle(PageBoxRectangle pageBoxRectangle) {
        this.pageBoxRectangle = pageBoxRectangle;
    }


}

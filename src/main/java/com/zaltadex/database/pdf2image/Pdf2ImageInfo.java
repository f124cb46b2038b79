/*
 * Mutable record of fourteen fields: six int ids and codes, three path or name strings, two long
 * timestamps, a long visit counter and two spare strings. It is a plain bean with a no-argument
 * constructor and one getter and one setter per field, and no setter checks or converts its value.
 * Pdf2ImageModel takes and returns these objects in its lookup, insert, update and delete calls.
 */
package com.zaltadex.database.pdf2image;

public class Pdf2ImageInfo {

    /**
     * The int and long fields start at 0, so an unset record reports 0 for its id, codes, dates
     * and counter.
     */
    private int pdf2ImageId;
    private int pdf2ImageType;
    private int pdf2ImageStatus;

    private int pdf2ImageNo;
    private int pdf2ImageIndex;
    private int pdf2ImageWdId;

    /**
     * String fields start as empty rather than null, so reads need no null check unless a setter
     * was given null.
     */
    private String pdf2ImagePdfName = "";
    private String pdf2ImageCameraPath = "";//拍照的时候的路径
    private String pdf2ImageFilePath = "";

    /**
     * The setters store whatever long is passed, with no clamping and no link between the create
     * and update dates.
     */
    private long pdf2ImageCreateDate;//创建日期,时间戳
    private long pdf2ImageUpdateDate;//修改日期,时间戳
    private long pdf2ImageVisitTimes;//浏览的次数

    private String pdf2ImageOther1 = "";//其他字段1
    private String pdf2ImageOther2 = "";//其他字段2
    /**
     * The empty constructor leaves every field at the defaults above, and callers fill the record
     * through the setters.
     */
    public Pdf2ImageInfo() {

    }

    public int getPdf2ImageId() {
        return pdf2ImageId;
    }

    public int getPdf2ImageType() {
        return pdf2ImageType;
    }

    public int getPdf2ImageStatus() {
        return pdf2ImageStatus;
    }

    public int getPdf2ImageNo() {
        return pdf2ImageNo;
    }

    public int getPdf2ImageIndex() {
        return pdf2ImageIndex;
    }

    public int getPdf2ImageWdId() {
        return pdf2ImageWdId;
    }

    public String getPdf2ImagePdfName() {
        return pdf2ImagePdfName;
    }

    public String getPdf2ImageFilePath() {
        return pdf2ImageFilePath;
    }

    public long getPdf2ImageCreateDate() {
        return pdf2ImageCreateDate;
    }

    public long getPdf2ImageUpdateDate() {
        return pdf2ImageUpdateDate;
    }

    public long getPdf2ImageVisitTimes() {
        return pdf2ImageVisitTimes;
    }

    public String getPdf2ImageOther1() {
        return pdf2ImageOther1;
    }

    public String getPdf2ImageOther2() {
        return pdf2ImageOther2;
    }

    public void setPdf2ImageId(int pdf2ImageId) {
        this.pdf2ImageId = pdf2ImageId;
    }

    public void setPdf2ImageType(int pdf2ImageType) {
        this.pdf2ImageType = pdf2ImageType;
    }

    public void setPdf2ImageStatus(int pdf2ImageStatus) {
        this.pdf2ImageStatus = pdf2ImageStatus;
    }

    public void setPdf2ImageNo(int pdf2ImageNo) {
        this.pdf2ImageNo = pdf2ImageNo;
    }

    public void setPdf2ImageIndex(int pdf2ImageIndex) {
        this.pdf2ImageIndex = pdf2ImageIndex;
    }

    public void setPdf2ImageWdId(int pdf2ImageWdId) {
        this.pdf2ImageWdId = pdf2ImageWdId;
    }

    public void setPdf2ImagePdfName(String pdf2ImagePdfName) {
        this.pdf2ImagePdfName = pdf2ImagePdfName;
    }

    public void setPdf2ImageFilePath(String pdf2ImageFilePath) {
        this.pdf2ImageFilePath = pdf2ImageFilePath;
    }

    public void setPdf2ImageCreateDate(long pdf2ImageCreateDate) {
        this.pdf2ImageCreateDate = pdf2ImageCreateDate;
    }

    public void setPdf2ImageUpdateDate(long pdf2ImageUpdateDate) {
        this.pdf2ImageUpdateDate = pdf2ImageUpdateDate;
    }

    public void setPdf2ImageVisitTimes(long pdf2ImageVisitTimes) {
        this.pdf2ImageVisitTimes = pdf2ImageVisitTimes;
    }

    public void setPdf2ImageOther1(String pdf2ImageOther1) {
        this.pdf2ImageOther1 = pdf2ImageOther1;
    }

    public void setPdf2ImageOther2(String pdf2ImageOther2) {
        this.pdf2ImageOther2 = pdf2ImageOther2;
    }

    /**
     * The camera path has its own setter and getter here, apart from the others, but they work the
     * same way.
     */
    public void setPdf2ImageCameraPath(String pdf2ImageCameraPath) {
        this.pdf2ImageCameraPath = pdf2ImageCameraPath;
    }

    public String getPdf2ImageCameraPath() {
        return pdf2ImageCameraPath;
    }

}

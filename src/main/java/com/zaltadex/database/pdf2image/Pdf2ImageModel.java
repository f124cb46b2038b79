package com.zaltadex.database.pdf2image;

import java.util.List;

/**
 * Storage operations for Pdf2ImageInfo records, looked up by wdid and no, by id, or by path.
 */
public interface Pdf2ImageModel {
    Pdf2ImageInfo getPdf2ImageInfoByWdIdNO(int wdid, int no);
    List<Pdf2ImageInfo> getPdf2ImageInfosByWdId(int wdid);
    Pdf2ImageInfo findWDFileInfoById(String id);
    Pdf2ImageInfo findWDFileInfoByPath(String path);
    Pdf2ImageInfo addPdf2ImageInfoIfNotExists(Pdf2ImageInfo WDFileInfo);
    void updateWDFileInfoById(Pdf2ImageInfo WDFileInfo);
    List<Pdf2ImageInfo> getAllWDFileInfos();
    long count();
    boolean deleteById(Pdf2ImageInfo mInfo);
    void deleteAllBookmarks();
}

/*
 * Storage contract for Pdf2ImageInfo records: lookups by two ints or one int, by id string or
 * path, insert-if-absent returning a record, update by id, listing, counting and deletion.
 */
package com.zaltadex.database.pdf2image;

import java.util.List;

public interface Pdf2ImageModel {
    Pdf2ImageInfo getPdf2ImageInfoByWdIdNO(int wdid, int no);
    List<Pdf2ImageInfo> getPdf2ImageInfosByWdId(int wdid);
    Pdf2ImageInfo findPdf2ImageInfoById(String id);
    Pdf2ImageInfo findPdf2ImageInfoByPath(String path);
    Pdf2ImageInfo addPdf2ImageInfoIfNotExists(Pdf2ImageInfo pdf2ImageInfo);
    void updatePdf2ImageInfoById(Pdf2ImageInfo pdf2ImageInfo);
    List<Pdf2ImageInfo> getAllPdf2ImageInfos();
    long count();
    boolean deleteById(Pdf2ImageInfo info);
    void deleteAllPdf2ImageInfos();
}

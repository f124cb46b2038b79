/*
 * Declares the document-record storage operations on DiscoFileInfo: insert once per path, lookups
 * by id or path, partial update by id, deletes by id, MIME type or all rows, listing, and a row
 * count. WDDatabase implements them over SQLite.
 */
package com.zaltadex.database.document;

import com.zaltadex.activity.pickfile.DiscoFileInfo;

import java.util.List;

public interface WDModel {

    public boolean deleteByByMimeType(String mimeType);

    public void deleteAllWDFileInfos();

    public DiscoFileInfo addWDFileInfoIfNotExists(DiscoFileInfo discoFileInfo);

    public DiscoFileInfo findWDFileInfoById(String id);

    public DiscoFileInfo findWDFileInfoByPath(String filePath);

    public void updateWDFileInfoById(DiscoFileInfo discoFileInfo);

    public boolean deleteById(DiscoFileInfo discoFileInfo);

    public List<DiscoFileInfo> getAllWDFileInfos();
    public List<DiscoFileInfo> getWDFileInfosByMimeType(String mimeType);

    /**
     * @return 记录数量
     */
    public long count();
}

/*
 * Declares the image-book operations that OrcImageBookDatabase implements: adding, listing,
 * deleting by id or all, and four updateOrcBookById overloads. These change the whole book, only
 * its title, only its open count, or its image list with an optional cover and title.
 */
package com.zaltadex.database.orcimage;

import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;

import java.util.List;

public interface OrcImageBookModel {
    /**
     * 添加图片书籍
     */
    long addOrcImageBook(OrcBookInfo orcBookInfo);

    /**
     * 获取全部图片书籍
     */
    List<OrcBookInfo> getAllOrcImageBookInfos();


    /**
     * 按 orcImageBookId 删除
     */
    void deleteOrcBookById(int orcImageBookId);

    /**
     * 删除全部
     */
    void deleteOrcBookAll();

    /**
     * 更新
     */
    void updateOrcBookById(OrcBookInfo orcBookInfo);

    /**
     * 更新书籍名称
     */
    void updateOrcBookById(int orcImageBookId, String imageBookTitle);

    /**
     * 更新打开次数
     */
    void updateOrcBookById(int orcImageBookId, int openTimes);

    /**
     * 更新book信息
     */
    void updateOrcBookById(int orcImageBookId, List<OrcImageInfo> orcImageInfoList, String imageBookCover, String newImageBookTitle);

}

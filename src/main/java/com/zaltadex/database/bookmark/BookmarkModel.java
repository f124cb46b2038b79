/*
 * Lists the operations a bookmark store offers, mostly keyed by URL. Bookmarks and folder entries
 * alike are carried as ReadTextInfo. BookmarkDatabase implements it on SQLite.
 */
package com.zaltadex.database.bookmark;

import com.zaltadex.database.readtext.ReadTextInfo;

import java.util.List;

public interface BookmarkModel {

    ReadTextInfo findBookmarkForUrl(String url);

    Boolean isBookmark(String url);

    boolean addBookmarkIfNotExists(ReadTextInfo bookmark);

    void addBookmarkList(List<ReadTextInfo> bookmarks);

    Boolean deleteBookmark(ReadTextInfo bookmark);

    void renameFolder(String oldFolderName, String newFolderName);

    void deleteFolder(String folderName);

    void deleteAllBookmarks();

    void editBookmark(ReadTextInfo oldBookmark, ReadTextInfo newBookmark);

    List<ReadTextInfo> getAllBookmarks();

    List<ReadTextInfo> getBookmarksFromFolderSorted(String folder);

    List<ReadTextInfo> getFoldersSorted();

    List<String> getFolderNames();

    long count();
}

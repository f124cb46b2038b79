package com.zaltadex.database.readtext;

import com.zaltadex.bean.NewsUserInfo;

import java.util.List;

/**
 * Local history of read texts. Types are the bits of ReadTextConstants.ReadTextTypes, and a query
 * or delete by type takes every record whose type shares a bit with the given mask. Lists are most
 * recently visited first. A visit stores a text once per key (url, else content, with its type):
 * visiting it again counts one more visit and moves it to the top.
 */
public interface ReadTextModel {

    long addReadTextInfoItem(ReadTextInfo readTextInfo);

    void updateReadTextInfoItem(ReadTextInfo readTextInfo);

    void updateReadTextLogoById(int readTextId, String logoUrl);

    void deleteHistory();

    void deleteHistoryById(int readTextId);

    void deleteHistoryByType(int types);

    ReadTextInfo lastVisitedReadTextInfo();

    List<ReadTextInfo> lastHundredVisitedReadTextInfos();

    List<ReadTextInfo> lastVisitedReadTextInfosByType(int types, int offset, int count);

    List<ReadTextInfo> lastVisitedReadTextInfosByType(int types, String host, int offset, int count);

    ReadTextInfo visitReadTextById(int readTextId);

    ReadTextInfo visitReadTextByText(String title, String content, int type);

    ReadTextInfo visitReadTextByText(String title, String content, String url, int type);

    ReadTextInfo visitReadTextByUrl(String url, String title, String content, String logoUrl, int type, int newsId);

    ReadTextInfo visitReadTextByNewsInfo(NewsUserInfo newsInfo, String logoUrl);
}

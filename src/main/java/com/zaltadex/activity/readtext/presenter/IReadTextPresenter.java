/*
 * Actions a reading screen asks of its presenter: post or delete a comment, read or change an
 * item's praise state, and page through its comments. In ReadTextPresenterCompl the void methods
 * report back later through ReadTextView, while isReadTextPraised answers at once.
 */
package com.zaltadex.activity.readtext.presenter;

import android.text.style.ForegroundColorSpan;

import com.mentions.edit.listener.InsertData;

import java.util.Map;

public interface IReadTextPresenter {
    public void doAddOneCommentInfo(int newsId, String commentContent, String commentContentHtml, int commentType,
                                    String fatherComment, String fatherContentrHtml, Map<ForegroundColorSpan, InsertData> insertDataMap);

    public void doDeleteOneCommentInfo(int commentId);

    public boolean isReadTextPraised(int newsId);

    public void doAddOrUpdatePraiseInfo(int newsId, int praiseTargetCommenId, boolean prasieStatus, int praiseType);

    public void doGetCommentInfoList(String newsUrl, int pageIndex, int newsId, int fatherNewsId);
}

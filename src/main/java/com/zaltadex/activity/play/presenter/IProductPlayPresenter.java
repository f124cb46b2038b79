package com.zaltadex.activity.play.presenter;

public interface IProductPlayPresenter {
    /** A comment on the product (type 21), or a reply to comment replyId (type 22) quoting it. */
    void doAddOneCommentInfo(int productId, int commentType, String content, int replyId, String quoteContent);

    /** praiseStatus 1 praises the comment, 2 takes the praise back. */
    void doAddOrUpdatePraiseInfo(int commentUserId, int productId, int commentId, int praiseStatus, int praiseType);

    /** Page pageIndex (20 a page) of the replies to comment commentId of the product. */
    void doGetCommentInfoList(int pageIndex, int productId, int commentId);
}

/*
 * Hands out one shared object for each database store and creates each one on its first request,
 * with SpeechApplication.getInstance() as the context. The manager itself is created on the first
 * getInstance call. Its constructor opens the read-text and bookmark stores at once. The WebSite,
 * WD, OrcImageBook and Pdf2Image stores wait until their getter runs. Because the store references
 * are static, every later getter call returns the same object.
 */
package com.zaltadex.database;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.database.bookmark.BookmarkDatabase;
import com.zaltadex.database.document.WDDatabase;
import com.zaltadex.database.document.WDModel;
import com.zaltadex.database.orcimage.OrcImageBookDatabase;
import com.zaltadex.database.orcimage.OrcImageBookModel;
import com.zaltadex.database.pdf2image.Pdf2ImageDatabase;
import com.zaltadex.database.pdf2image.Pdf2ImageModel;
import com.zaltadex.database.readtext.ReadTextDatabase;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.database.website.WebSiteDatabase;
import com.zaltadex.database.website.WebSiteModel;

public class DBAllManager {

    private static DBAllManager mDBManager;

    private static ReadTextModel mHistoryModel;
    private static WebSiteModel mChannelModel;
    /**
     * Held as the concrete BookmarkDatabase, while the other stores are held by their model
     * interface types.
     */
    private static BookmarkDatabase mBookmarkDatabase;
    private static WDModel mWDModel;
    private static OrcImageBookModel mOrcImageBookModel;
    private static Pdf2ImageModel mPdf2ImageModel;

    public static DBAllManager getInstance(){
        // Not locked: the manager is created on whichever call first finds the field null.
        if (mDBManager == null){
            mDBManager = new DBAllManager();
        }
        return mDBManager;
    }

    private DBAllManager(){
        // These two stores exist as soon as the manager does; the others are created only when
        // asked for.
        getReadTextModel();
        getBookmarkDatabase();
    }

    public ReadTextModel getReadTextModel(){
        if (mHistoryModel == null){
            // ReadTextDatabase is the implementation, but callers receive it typed as
            // ReadTextModel.
            mHistoryModel = new ReadTextDatabase(SpeechApplication.getInstance());
        }
        return mHistoryModel;
    }

    public BookmarkDatabase getBookmarkDatabase() {
        if (mBookmarkDatabase == null){
            mBookmarkDatabase = new BookmarkDatabase(SpeechApplication.getInstance());
        }
        return mBookmarkDatabase;
    }

    public WebSiteModel getWebSiteDatabase() {
        if (mChannelModel == null) {
            mChannelModel = new WebSiteDatabase(SpeechApplication.getInstance());
        }
        return mChannelModel;
    }

    public WDModel getmWDModel() {
        if (mWDModel == null) {
            mWDModel = new WDDatabase(SpeechApplication.getInstance());
        }
        return mWDModel;
    }

    public OrcImageBookModel getOrcImageBookModel() {
        if (mOrcImageBookModel == null) {
            mOrcImageBookModel = new OrcImageBookDatabase(SpeechApplication.getInstance());
        }
        return mOrcImageBookModel;
    }

    public Pdf2ImageModel getPdf2ImageDatabase() {
        if (mPdf2ImageModel == null) {
            mPdf2ImageModel = new Pdf2ImageDatabase(SpeechApplication.getInstance());
        }
        return mPdf2ImageModel;
    }
}

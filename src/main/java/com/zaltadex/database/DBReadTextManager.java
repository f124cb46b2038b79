/*
 * Sends app content (news items, plain text, Hanyu word JSON, news users and background documents)
 * into the read-text history store from DBAllManager, and reads recent entries back as lists. Each
 * method fetches the ReadTextModel anew. When the model is null, a method does nothing, returns an
 * empty list or returns null. The single instance is created lazily under a class lock with a
 * second null check.
 */
package com.zaltadex.database;

import android.text.TextUtils;

import com.zaltadex.activity.newtext.input.InputTextHistoryInfo;
import com.zaltadex.bean.HanyuWordBean;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.manager.JsonParserManager;

import java.util.ArrayList;
import java.util.List;

public class DBReadTextManager {

    private static final String TAG = "DBReadTextManager";
    private static DBReadTextManager mInstance;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static DBReadTextManager getInstance(){
        if (mInstance == null){
            synchronized (DBReadTextManager.class){
                if (mInstance == null){
                    mInstance = new DBReadTextManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * currentData must be non-null. Its URL, title, contents, logo URL and news id go to
     * visitReadTextByUrl together with the caller's type.
     */
    public void saveToDBHistory(int type, NewsInfo currentData) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        if (readTextModel != null) {
            readTextModel.visitReadTextByUrl(currentData.getNewsUrl(), currentData.getNewsTitle(), currentData.getNewsContents(),
                    currentData.getNewsLogoUrl(), type, currentData.getNewsId());
        }
    }

    public void saveTextToDBHistory(int id) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        // Ids of zero or below are ignored, as is a missing model.
        if (readTextModel != null && id > 0) {
            readTextModel.visitReadTextById(id);
        }
    }

    public void saveTextToDBHistory(int type, String title, String content) {
        // Null or empty content saves nothing.
        if (!TextUtils.isEmpty(content)) {
            ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
            // Any type not matched below keeps this null url.
            String url =  null;
            // the source label is stored as the raw resource id text
            if (type == ReadTextTypes.READ_TEXT_TYPE_WX_COPY_READ) {
                url = "2131624347";
            } else if (type == ReadTextTypes.READ_TEXT_TYPE_TIME_ALERM) {
                url = "2131624349";
            } else if (type == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_TXT || type == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC || type == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PDF){
                url = "2131624150";
            }

            if (readTextModel != null) {
                readTextModel.visitReadTextByText(title, content, url, type);
            }
        }
    }


    /**
     * Parses the string as HanyuWordBean JSON. Only a parsed bean with a non-empty keyWord and
     * getWordStatus true is saved, with an empty title and the keyword as content.
     */
    public void saveHanyuTextToDBHistory( String str) {
        if (!TextUtils.isEmpty(str)) {
            HanyuWordBean bean = JsonParserManager.parserByGson(str, HanyuWordBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.keyWord) && bean.getWordStatus) {
                saveTextToDBHistory(ReadTextTypes.READ_TEXT_TYPE_HANYU_WORD, "", bean.keyWord);
            }
        }
    }

    /**
     * Never returns null: the list is empty when the model is missing or nothing matches. Contents
     * are trimmed, and null, empty or whitespace-only ones are dropped, so the list can be shorter
     * than count.
     */
    public List<String> getHanyuFromHistory(int count) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        List<String> texts = new ArrayList<>();
        if (readTextModel != null) {
            List<ReadTextInfo> readTextInfoList = readTextModel.lastVisitedReadTextInfosByType(ReadTextTypes.READ_TEXT_TYPE_HANYU_WORD,0, count);
            if (readTextInfoList != null && readTextInfoList.size() > 0) {
                for (ReadTextInfo info : readTextInfoList) {
                    if(info==null){
                        continue;
                    }
                    String content = info.getReadTextContent();
                    if(!TextUtils.isEmpty(content)){
                        content = content.trim();
                    }
                    if (!TextUtils.isEmpty(content)) {
                        texts.add(content);
                    }
                }
            }
        }
        return texts;
    }

    public List<InputTextHistoryInfo> getReadTextFromHistory(int count) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        List<InputTextHistoryInfo> texts = new ArrayList<>();
        if (readTextModel != null) {
            // Unlike the Hanyu list, contents are not trimmed here. Each non-empty one is wrapped
            // with its record id and input type 0.
            List<ReadTextInfo> readTextInfoList = readTextModel.lastVisitedReadTextInfosByType(8388704 ,0, count);
            if (readTextInfoList != null && readTextInfoList.size() > 0) {
                for (ReadTextInfo info : readTextInfoList) {
                    if(info==null){
                        continue;
                    }
                    String content = info.getReadTextContent();
                    if (!TextUtils.isEmpty(content)) {
                        InputTextHistoryInfo inputInfo = new InputTextHistoryInfo();
                        inputInfo.setInputTextContent(content);
                        inputInfo.setReadTextId(info.getReadTextId());
                        inputInfo.setInputTextType(0);
                        texts.add(inputInfo);
                    }
                }
            }
        }
        return texts;
    }

    /**
     * newsUserInfo must not be null; its head image is passed along with it. Returns the saved
     * record, or null with no model.
     */
    public ReadTextInfo saveNewsInfoToDBHistory(NewsUserInfo newsUserInfo) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        if (readTextModel != null) {
            return readTextModel.visitReadTextByNewsInfo(newsUserInfo, newsUserInfo.getUserHeadImage());
        }
        return null;
    }

    /**
     * A document to read in the background, saved once per file path and type. The reader finds
     * the file again by the origin path; the file info JSON is the content.
     */
    public ReadTextInfo saveTextToDBWD(int type, String title, String filePath, String fileInfoJson, String other1) {
        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        ReadTextInfo info = null;
        if (readTextModel != null) {
            // No logo and id 0 are passed. The returned record then gets the file path as its
            // origin path plus other1 and is written back with a second call. Both steps are
            // skipped if the visit returned null.
            info = readTextModel.visitReadTextByUrl(filePath, title, fileInfoJson, null, type, 0);
            if (info != null) {
                info.setReadTextMp3OriginPath(filePath);
                info.setReadTextOther1(other1);
                readTextModel.updateReadTextInfoItem(info);
            }
        }
        return info;
    }
}

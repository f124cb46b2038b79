/*
 * Tracks the history of visited texts and the one being read, and picks the next or previous text
 * from that history. The history is loaded from the database's lastHundredVisitedReadTextInfos and
 * kept in a static field until setNeedRefreshData clears it; every lookup reads it through
 * getHundredVisitedReadTextInfos. Navigation finds the current position by matching readingId
 * against getReadTextId, so setCurrentReadTextInfo should run first. Until then readingId is 0,
 * which matches no item unless one has id 0, and lookups fall back to mCurrentReadTextInfo.
 */
package com.zaltadex.activity.readtext;

import com.zaltadex.activity.readtext.dialog.ReadListMode;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.LogUtils;

import java.util.List;
import java.util.Random;

public class ReadTextListManager {
    private static final String TAG = "ReadTextListManager";
    /**
     * Only setCurrentReadTextInfo updates this; getActivityOpenReadTextInfo changes the current
     * item but not this id.
     */
    private int readingId;
    private static ReadTextListManager mInstance;
    private static List<ReadTextInfo> readTextInfoList;
    private ReadTextInfo mCurrentReadTextInfo;
    public static ReadTextListManager getInstance(){
        if (mInstance == null){
            mInstance = new ReadTextListManager();
        }
        return mInstance;
    }
    public List<ReadTextInfo> getHundredVisitedReadTextInfos(){
        // The database is queried only when the cache is null, so an empty list stays cached while
        // a null result is queried again on the next call.
        if (readTextInfoList == null){
            readTextInfoList = DBAllManager.getInstance().getReadTextModel().lastHundredVisitedReadTextInfos();
        }
        return readTextInfoList;
    }
    public void setNeedRefreshData() {
        // The next getHundredVisitedReadTextInfos call reloads from the database.
        readTextInfoList = null;
    }
    public ReadTextInfo getCurrentReadTextInfo(){
        return mCurrentReadTextInfo;
    }
    public void setCurrentReadTextInfo(ReadTextInfo readTextInfo){
        // A null argument keeps the previous item and id.
        if (readTextInfo != null) {
            mCurrentReadTextInfo = readTextInfo;
            readingId = mCurrentReadTextInfo.getReadTextId();
        }
    }
    public ReadTextInfo getActivityOpenReadTextInfo(){
        // readingId is left unchanged, so navigation still starts from the id set earlier.
        mCurrentReadTextInfo = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo();
        return mCurrentReadTextInfo;
    }
    public ReadTextInfo getNextHistoryItemByOrder(){
        //不管什么模式，下一首都是顺序播放
        return getNextHistoryItem(true,readingId);
    }
    public ReadTextInfo getPreHistoryItemByMode(){
        //不管什么模式，上一首都是顺序播放
        return getPreHistoryItem(true,true, readingId);
    }
    /**
     * 按播放模式取得下一首历史文件
     */
    public ReadTextInfo getNextHistoryItemByMode(){
        // Any mode other than order or random returns the current item.
        int mode = ReadListMode.getReadingMode();
        LogUtils.e(TAG,"getNextHistoryItemByMode() mode="+mode);
        ReadTextInfo nextItem = mCurrentReadTextInfo;
        // 其他模式保持当前项
        switch (mode){
            case ReadListMode.READING_MODE_ORDER:
                nextItem = getNextHistoryItem(true,readingId);
                break;
            case ReadListMode.READING_MODE_RANDOM:
                List<ReadTextInfo> list = getInstance().getHundredVisitedReadTextInfos();
                if (list != null) {
                    LogUtils.e(TAG,"getNextHistoryItemByMode() size="+list.size());
                    // Any index from 0 to size-1 can come up, including the current item's, so
                    // random mode may repeat the same text.
                    if (list.size() > 1) {
                        Random random = new Random();
                        int index = random.nextInt(list.size());
                        nextItem = list.get(index);
                    } else if (list.size() == 1) {
                        nextItem = list.get(0);
                    }
                }
                break;
        }
        return nextItem;
    }

    /**
     * 获取下一首，检查顺序
     * @param check_loop 如果为true代表还需判断是否为最后一曲，并考虑是否跳到第一首
     */
    public ReadTextInfo getNextHistoryItem(boolean check_loop,int forID) {
        List<ReadTextInfo> list = ReadTextListManager.getInstance().getHundredVisitedReadTextInfos();;
        LogUtils.e(TAG,"getNextHistoryItem() list size="+(list != null ? list.size() : 0));
        // Returned when the list is empty or no entry carries forID.
        ReadTextInfo nextItem = mCurrentReadTextInfo;
        if (list != null && list.size() > 0) {
            for (int i = 0;i < list.size(); i++) {
                ReadTextInfo item = list.get(i);
                if (forID == item.getReadTextId()) {
                    int next = i + 1;
                    // With 3 items and forID at index 2, next is 3, so it wraps to index 0 when
                    // check_loop is set and otherwise keeps the current item.
                    if (next >= list.size()) {
                        if (check_loop) {
                            nextItem = list.get(0);
                        }
                    }else {
                        nextItem = list.get(next);
                    }
                    break;
                }
            }
        }
        return nextItem;
    }

    /**
     * 获取上一首，检查顺序
     * @param check_first 如果为true代表还需判断是否为第一曲，并考虑是否跳到最后一首
     */
    public ReadTextInfo getPreHistoryItem(boolean not_single_model,boolean check_first, int forID) {
        List<ReadTextInfo> list = getInstance().getHundredVisitedReadTextInfos();
        ReadTextInfo preItem = mCurrentReadTextInfo;
        if (list != null && list.size() > 0) {
            ReadTextInfo item;
            for (int i = 0;i <list.size(); i++) {
                item = list.get(i);
                if (forID == item.getReadTextId()) {
                    // With not_single_model false, the matching item itself is returned.
                    if (!not_single_model){
                        preItem = item;//单曲
                        break;
                    }
                    // With forID at index 2 this returns index 1; at index 0 it returns the last
                    // item when check_first is set, otherwise the current one.
                    if (i > 0) {
                        preItem = list.get(i - 1);
                        LogUtils.e(TAG,"getPreHistoryItem() 2 name="+preItem.getReadTextTitle());
                    } else {
                        if (check_first) {
                            preItem = list.get(list.size() - 1);
                            LogUtils.e(TAG,"getPreHistoryItem() 3 name="+preItem.getReadTextTitle());
                        }
                    }
                    break;
                }
            }
        }
        return preItem;
    }
}

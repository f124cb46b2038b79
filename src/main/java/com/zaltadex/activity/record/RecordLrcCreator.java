/*
 * Holds a shared list of timed lyric rows and adjusts their times as recorded or recognized text
 * comes in. Rows come either from parsing existing lyric text or from LrcManager splitting plain
 * content into lines. Retiming matches incoming text against row text with punctuation removed,
 * then moves the matched row and shifts every row after it by the same amount, so the gaps between
 * rows are kept. mResetRowIndex marks where matching resumes, so rows are consumed in order, and
 * getCurrentAllLrcText turns the rows back into lyric text, optionally delayed.
 */
package com.zaltadex.activity.record;

import android.text.TextUtils;

import com.zaltadex.manager.tts.lrc.LrcManager;
import com.zaltadex.manager.tts.lrc.LrcRow;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordLrcCreator {
    private static final String TAG = "RecordLrcCreator";
    /**
     * Null until an initDefaultLrc method runs; getAllItemToRead needs it set.
     */
    private List<LrcRow> lrcRowList;
    private static RecordLrcCreator mInstance;

    /**
     * Punctuation-stripped text of the last recognized title that matched. resetLrcRowTimeRecord
     * uses it to compare only the newly added words.
     */
    private String itemLastNewOk = "";

    /**
     * True after a prefix match has timed the current row, which stops a later suffix match from
     * retiming that row.
     */
    private boolean resetTimeOk = false;

    /**
     * First row index still open to matching; rows before it are never retimed again.
     */
    private int mResetRowIndex;

    /**
     * Characters removed before comparing, so texts that differ only in these punctuation marks
     * and spaces still match.
     */
    private static final String REGEX_SENTENCE = "。|；|？|，|,|！|\\.|;|\\?|!|@| | |:|：";
    public static RecordLrcCreator getInstance() {
        if (mInstance == null) {
            mInstance = new RecordLrcCreator();
        }
        return mInstance;
    }

    /**
     * Leaves mResetRowIndex and the match state unchanged, unlike the overload below.
     */
    public void initDefaultLrc(String  lrcText)
    {
        lrcRowList = LrcManager.getInstance().parseAllLrcText(lrcText);
    }
    public void initDefaultLrc(String content, int lineLength) {
        LrcManager manager = LrcManager.getInstance();
        mResetRowIndex=0;
        // LrcManager builds lyric text from the content using lineLength, and that text is parsed
        // back into rows. Setting the index to zero just above makes matching start again at the
        // first row.
        LrcManager.LrcManagerInfo info = manager.excuteCreateLrcAllByMarks(null, null, content, lineLength);
        LogUtils.e(TAG, "initDefaultLrc() lrctext=" + info.lrcText);
        lrcRowList = manager.parseAllLrcText(info.lrcText);
        LogUtils.e(TAG, "initDefaultLrc() lrcRowList=" + lrcRowList.size());
    }

    /**
     * Returns the row texts in order, skipping null rows and empty text.
     */
    public List<String> getAllItemToRead() {
        List<String> readList = new ArrayList<>();

        for (int i = 0; i < lrcRowList.size(); i++) {
            LrcRow row = lrcRowList.get(i);
            if (row != null) {
                String text = row.getRowData();
                if (!TextUtils.isEmpty(text)) {
                    readList.add(text);
                }
            }
        }
        return readList;
    }

    /**
     * Drops leading rows whose text appears inside userTitle, then joins every row from the first
     * non-matching one with no separator. For example, title "Night" with rows "Night", "a",
     * "Night" gives "aNight". The result is empty when the list is null or the title is empty.
     */
    public String getContentOnly(String userTitle) {
        StringBuilder builder = new StringBuilder();

        boolean startAppend = true;

        if (lrcRowList == null || TextUtils.isEmpty(userTitle)) {
            return builder.toString();
        }
        for (LrcRow row : lrcRowList) {
            if (row != null) {
                String item = row.getRowData();
                if (startAppend) {
                    if (userTitle.contains(item)) {
                    } else {
                        startAppend = false;
                        builder.append(item);
                    }
                } else {
                    builder.append(item);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Finds the first row at or after mResetRowIndex whose stripped text is contained in the
     * stripped newTitle, sets it to newTime and shifts later rows by the same delta. For example,
     * rows at 1000, 3000 and 5000 matching row 0 with newTime 1500 become 1500, 3500 and 5500. The
     * index then moves past the match; with no match nothing changes.
     */
    public void resetLrcRowTime(String  newTitle,long newTime) {
        if (lrcRowList != null && lrcRowList.size()>0&&lrcRowList.size()>mResetRowIndex){

            for (int i = mResetRowIndex; i < lrcRowList.size(); i++) {
                LrcRow row = lrcRowList.get(i);
                if (row != null && !TextUtils.isEmpty(row.getRowData())) {
                    if (TextUtils.isEmpty(newTitle))
                    {
                     // An empty title ends the scan at the first non-empty row without changing
                     // anything.
                     return;
                    }
                    String newItemToCompare= newTitle.replaceAll(REGEX_SENTENCE,"");
                    String oldItemToCompare = row.getRowData().replaceAll(REGEX_SENTENCE, "");


                    if (!TextUtils.isEmpty(newItemToCompare)&&!TextUtils.isEmpty(oldItemToCompare)&&newItemToCompare.contains(oldItemToCompare)) {
                        long deltaTime=newTime-row.getCurrentRowTime();//之后的标题随之调整
                        row.setCurrentRowTime(newTime);
                        LogUtils.e(TAG, "resetLrcRowTime() OK itemOld=" + oldItemToCompare + "newTime=" + newTime);
                        if ((i+1)<lrcRowList.size())
                        {
                            for (int j=i+1;j<lrcRowList.size();j++)
                            {
                                LrcRow  lrcRowNext= lrcRowList.get(j);
                                lrcRowNext.setCurrentRowTime(lrcRowNext.getCurrentRowTime()+deltaTime);
                            }
                        }
                        mResetRowIndex=i+1;
                        break;
                    }
                }
            }
        }
    }
    public  void  resetLrcRowTimeRecord(String  newTitle,long currentTime)
    {
        LogUtils.e(TAG,"resetLrcRowTimeRecord() item=" + newTitle+"newTime="+currentTime);
        if (lrcRowList != null && lrcRowList.size()>0&&lrcRowList.size()>mResetRowIndex){

            for (int i = mResetRowIndex; i < lrcRowList.size(); i++) {
                LrcRow row = lrcRowList.get(i);
                if (row != null && !TextUtils.isEmpty(row.getRowData())) {
                    // An empty title skips every row, so nothing is retimed.
                    if (TextUtils.isEmpty(newTitle))
                    {
                        continue;
                    }
                    String newItemToCompare= newTitle.replaceAll(REGEX_SENTENCE,"");
                    String oldItemToCompare = row.getRowData().replaceAll(REGEX_SENTENCE, "");

                    if (TextUtils.isEmpty(newItemToCompare)||TextUtils.isEmpty(oldItemToCompare))
                    {
                        continue;
                    }
                   String  newItemReplace = newItemToCompare;
                    // Removes the text already matched so only the new words are compared. For
                    // example, a last match of "ab" and new text "abcd" leaves "cd".
                    if (!(itemLastNewOk).equals(newItemToCompare))//去掉上一次已匹配的部分
                    {
                        newItemReplace = newItemToCompare.replace(itemLastNewOk, "");
                    }
                    LogUtils.e(TAG,"itemOld="+oldItemToCompare+" itemNewReplace="+newItemReplace+" itemLastNewOk="+itemLastNewOk+" itemNew="+newItemToCompare);
                    // When the row starts with the new words, its time becomes currentTime minus
                    // 450 and later rows shift by the same delta. The index is not advanced, so
                    // the same row can match again as more text arrives.
                    if (oldItemToCompare.startsWith(newItemReplace)) {
                        long deltaReadTime = 450;
                        long newTimeInner = currentTime - deltaReadTime;

                        long deltaTime=newTimeInner-row.getCurrentRowTime();//之后的标题随之调整
                        row.setCurrentRowTime(newTimeInner);
                        itemLastNewOk = newItemToCompare;
                        resetTimeOk = true;
                        LogUtils.e(TAG, "resetLrcRowTime OK(1) itemOld=" + oldItemToCompare + "itemNew=" +newItemToCompare + " itemNewReplace=" + newItemReplace+"mResetRowIndex="+mResetRowIndex);

                        if ((i+1)<lrcRowList.size())
                        {
                            for (int j=i+1;j<lrcRowList.size();j++)
                            {
                                LrcRow  lrcRowNext= lrcRowList.get(j);
                                lrcRowNext.setCurrentRowTime(lrcRowNext.getCurrentRowTime()+deltaTime);
                            }
                        }
                        break;
                    } else if (newItemToCompare.endsWith(oldItemToCompare)) {
                        LogUtils.e(TAG, "resetLrcRowTime OK(2) " +
                                "itemOld=" + oldItemToCompare + "itemNew=" +newItemToCompare + " itemNewReplace=" + newItemReplace+"resetTimeOk="+resetTimeOk+"mResetRowIndex="+mResetRowIndex);
                        if (!resetTimeOk) {
                            long newTimeInner = currentTime - oldItemToCompare.length() * ONE_CHAR_READ_TIME;
                            long deltaTime = newTimeInner - row.getCurrentRowTime();//之后的标题随之调整
                            row.setCurrentRowTime(newTimeInner);

                            if ((i+1)<lrcRowList.size())
                            {
                                for (int j=i+1;j<lrcRowList.size();j++)
                                {
                                    LrcRow  lrcRowNext= lrcRowList.get(j);
                                    lrcRowNext.setCurrentRowTime(lrcRowNext.getCurrentRowTime()+deltaTime);
                                }
                            }
                        }
                        resetTimeOk = false;
                        itemLastNewOk = newItemToCompare;
                        mResetRowIndex=i+1;
                        break;
                    }
                }
            }
            LogUtils.e(TAG,"------------------------------------------------------------------------------------------------------");
        }
    }

    /**
     * Serializes the rows with their current times.
     */
    public String getCurrentAllLrcText() {
        LrcManager.LrcManagerInfo info = LrcManager.getInstance().excuteCreateLrcAllByLrcRow(lrcRowList);
        LogUtils.e(TAG, "getCurrentAllLrcText() lrcText=" + info.lrcText);
        return info.lrcText;
    }
    private static final int ONE_CHAR_READ_TIME =450;
    /**
     * A zero delay serializes the rows as they are. Otherwise each non-null row is copied with
     * delayTime added, so the stored rows keep their times; for example, a row at 2000 with a
     * delay of 500 is written at 2500.
     */
    public String getCurrentAllLrcText(long delayTime) {
        if (delayTime==0)
        {
           return LrcManager.getInstance().excuteCreateLrcAllByLrcRow(lrcRowList).lrcText;
        }
        List<LrcRow> lrcRowListNew = new ArrayList<>();

        if (lrcRowList != null && lrcRowList.size()>0) {
            for (int i = 0; i < lrcRowList.size(); i++) {
                LrcRow row = lrcRowList.get(i);
                if (row != null) {
                    LrcRow rowNew = new LrcRow(row.getRowData(), "", row.getCurrentRowTime()+delayTime);
                    lrcRowListNew.add(rowNew);
                }
            }
        }
        LrcManager.LrcManagerInfo info = LrcManager.getInstance().excuteCreateLrcAllByLrcRow(lrcRowListNew);
        LogUtils.e(TAG, "getCurrentAllLrcText(delayTime) lrcText=" + info.lrcText);
        return info.lrcText;
    }
}

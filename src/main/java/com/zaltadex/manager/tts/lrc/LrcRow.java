package com.zaltadex.manager.tts.lrc;

/**
 * One line of lyrics (LRC): its text and the time it starts, in ms.
 */
public class LrcRow {
    private final String rowData;
    private final String rowTimeText;
    private long currentRowTime;

    /** rowTimeText is the line's time tag as written ("" when made here). */
    public LrcRow(String rowData, String rowTimeText, long currentRowTime) {
        this.rowData = rowData;
        this.rowTimeText = rowTimeText;
        this.currentRowTime = currentRowTime;
    }

    public String getRowData() {
        return rowData;
    }

    public long getCurrentRowTime() {
        return currentRowTime;
    }

    public void setCurrentRowTime(long currentRowTime) {
        this.currentRowTime = currentRowTime;
    }

    @Override
    public String toString() {
        return rowTimeText + rowData;
    }
}

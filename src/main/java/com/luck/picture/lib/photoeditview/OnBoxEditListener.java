/*
 * Callback for box edits: every event passes the box id, and all except deletion also pass the
 * box's BoxEditInfo.
 */
package com.luck.picture.lib.photoeditview;

public interface OnBoxEditListener {
    void onBoxMoved(int id, BoxEditInfo info);
    void onBoxDeleted(int id);
    void onBoxNO(int id, BoxEditInfo info);
    void onBoxMerged(int id, BoxEditInfo info);
    void onBoxResized(int id, BoxEditInfo info);
    void onBoxSelected(int id, BoxEditInfo info);
}

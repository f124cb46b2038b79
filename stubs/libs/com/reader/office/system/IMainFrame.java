/*
 * Stand-in for the office viewer's (com.reader.office, not served) IMainFrame: the host screen
 * that MainControl reports to. Working replacement: the members the app's screen implements.
 */
package com.reader.office.system;

import android.app.Activity;

import java.io.File;

public interface IMainFrame {

    Activity getActivity();

    String getAppName();

    /** A file could not be opened; see MainControl.ERROR_OPEN. */
    void error(int errorCode);

    /** The shown page changed. */
    void changePage();

    /** The file is read and getView() shows its first page. */
    void openFileFinish();

    /** Whether ErrorKit.writerLog also appends to a log file in getTemporaryDirectory(). */
    boolean isWriteLog();

    File getTemporaryDirectory();

    /** Background of the view: an Integer colour, or anything else for none. */
    Object getViewBackground();

    /** Space left free under the text, in pixels. */
    int getBottomBarHeight();

    void completeLayout();

    boolean isShowZoomingMsg();

    boolean isDrawPageNumber();

    boolean isChangePage();

    /** Actions the viewer hands to the host: 23 after a word/excel file opened, 24 after a slide show. */
    boolean doActionEvent(int actionId, Object obj);

    void dispose();
}

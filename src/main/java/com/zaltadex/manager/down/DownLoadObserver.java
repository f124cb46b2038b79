package com.zaltadex.manager.down;

import java.io.File;

/**
 * Hears when a {@link DownloadManager} download is done, on the main thread; downloadFile is then
 * the local file.
 */
public abstract class DownLoadObserver {

    protected File downloadFile;

    public abstract void onComplete();
}

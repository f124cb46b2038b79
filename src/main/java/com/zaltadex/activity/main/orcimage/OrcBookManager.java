/*
 * Holds the book currently opened from the list, together with its adapter position, as shared
 * state for the list and detail screens. It also runs OCR for one image in two steps. First the
 * image file is uploaded; on success its returned URL is sent to VipNetController. The
 * OrcImageInfo status is updated at each outcome, and the result is reported through
 * OrcImageListener.
 */
package com.zaltadex.activity.main.orcimage;

import android.text.TextUtils;

import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageConstants;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;

public class OrcBookManager {
    private static final String TAG="OrcBookDBManager";
    /**
     * A single instance, created on the first getInstance call and shared by every caller.
     */
    private static   OrcBookManager mInstance;
    private OrcBookInfo currentOrcBookInfo;
    /**
     * Stays 0 until the two-argument setter runs. The one-argument setter leaves it unchanged.
     */
    private int currentOrcBookPosition;

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock stops two first callers from each creating one.
     */
    public static OrcBookManager getInstance() {
        if (mInstance == null) {
            synchronized (OrcBookManager.class) {
                if (mInstance == null) {
                    mInstance = new OrcBookManager();
                }
            }
        }
        return mInstance;
    }

    public void setCurrentOrcBookInfo(int position, OrcBookInfo orcBookInfo) {
        currentOrcBookInfo=orcBookInfo;
        currentOrcBookPosition=position;
    }

    public void setCurrentOrcBookInfo(OrcBookInfo orcBookInfo) {
        currentOrcBookInfo=orcBookInfo;
    }

    public OrcBookInfo getCurrentOrcBookInfo() {
        return currentOrcBookInfo;
    }
    /**
     * Returns the current book serialized to JSON and parsed back into an OrcBookInfo instead of
     * the held reference, or null when no book is set.
     */
    public OrcBookInfo getCurrentOrcBookInfoNew() {
        if(currentOrcBookInfo!=null){
            String json=FastJsonHelper.parserObjectToJson(currentOrcBookInfo);
            OrcBookInfo orcBookInfo=FastJsonHelper.parserJsonToObject(json,OrcBookInfo.class);
            return orcBookInfo;
        }
        return null;
    }

    public int getCurrentOrcBookPosition() {
        return currentOrcBookPosition;
    }

    public void executeStartOrcImage(OrcImageInfo orcImageInfo, OrcImageListener listener) {
        final String filePath = orcImageInfo.getOrcImageFilePath();
        // The status is set before the upload starts, so it holds this value while both steps run.
        orcImageInfo.setOrcImageStatus(1);
        UpdateFileManger.getInstance().excuteUpdateFile(11, filePath, 0, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
            }

            @Override
            public void onUpdateFileSuccess(String filePath, String fileUrl) {
                // The second step only starts after a successful upload and is given the URL
                // returned by that upload.
                VipNetController.getInstance().executeGetOcrResultPDFAndOrcBook(fileUrl, new VipNetController.VipNetControllerListener() {
                    @Override
                    public void onGetVipSuccess(String pdfBookUrl) {
                        // If the returned URL is empty, neither listener method is called and the
                        // status stays at the value set before the upload.
                        if (!TextUtils.isEmpty(pdfBookUrl)) {
                            orcImageInfo.setOrcImageStatus(OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_OCR_OK);
                            if(!TextUtils.isEmpty(pdfBookUrl)){
                                orcImageInfo.setOrcImageContent(pdfBookUrl);
                            }
                            if (listener != null) {
                                listener.onOrcImageSuccess(orcImageInfo);
                            }
                        }
                    }

                    @Override
                    public void onGetVipError(String errorMessage) {
                        // A failure at this step and an upload failure are handled the same way:
                        // the status is marked as an error and the message is passed on.
                        orcImageInfo.setOrcImageStatus(OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_OCR_ERROR);
                        if (listener != null) {
                            listener.onOrcImageError(errorMessage);
                        }


                    }
                });


            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMessage) {
                orcImageInfo.setOrcImageStatus(OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_OCR_ERROR);
                if (listener != null) {
                    listener.onOrcImageError(errorMessage);
                }
            }
        });
    }



    /**
     * Receives the outcome of executeStartOrcImage. Success carries the same OrcImageInfo with its
     * status and content already updated; the listener argument may be null.
     */
    public interface OrcImageListener {
        void onOrcImageSuccess(OrcImageInfo orcImageInfo);
        void onOrcImageError(String errorMessage);
    }
}

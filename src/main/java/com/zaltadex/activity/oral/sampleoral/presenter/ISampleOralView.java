package com.zaltadex.activity.oral.sampleoral.presenter;

import com.zaltadex.bean.OralUserInfo;

import java.util.List;

/**
 * Results of the sample's oral list, on the main thread. Errors arrive as display text.
 */
public interface ISampleOralView {
    void onGetResultSuccess(List<OralUserInfo> oralInfoList, int pageNum);

    void onNetworkError(String errorMsg);
}

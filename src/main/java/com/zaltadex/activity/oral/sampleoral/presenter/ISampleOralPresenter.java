package com.zaltadex.activity.oral.sampleoral.presenter;

public interface ISampleOralPresenter {
    /** Page pageNum of the users' readings of the sample: newest first, else best score first. */
    void doGetOralInfoList(int sampleId, int pageNum, boolean isNewest);

    /** True while a request is on its way. */
    boolean isGettingData();
}

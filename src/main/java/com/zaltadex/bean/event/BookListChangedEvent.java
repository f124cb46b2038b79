/*
 * Event object that carries one OrcBookInfo, set and read through its accessors. The field is null
 * until the setter is called.
 */
package com.zaltadex.bean.event;

import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;

public class BookListChangedEvent {

    private OrcBookInfo orcBookInfo;

    public void setOrcBookInfo(OrcBookInfo orcBookInfo) {
        this.orcBookInfo = orcBookInfo;
    }

    public OrcBookInfo getOrcBookInfo() {
        return orcBookInfo;
    }
}

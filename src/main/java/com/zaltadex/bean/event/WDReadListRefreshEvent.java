/*
 * Holds one DiscoFileInfo through a plain setter and getter; the field stays null until
 * setDiscoFileInfo is called.
 */
package com.zaltadex.bean.event;

import com.zaltadex.activity.pickfile.DiscoFileInfo;

public class WDReadListRefreshEvent {

    private DiscoFileInfo discoFileInfo;
    public void setDiscoFileInfo(DiscoFileInfo discoFileInfo){
        this.discoFileInfo=discoFileInfo;
    }
    public DiscoFileInfo getDiscoFileInfo(){
        return discoFileInfo;
    }
}

/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry.
 * Plain stand-in: the options the app sets; the stand-in client has nothing to tune with them.
 */
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setProdName(String name) {
    }
}

/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry.
 * Part of the plain stand-in.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

/*
 * Stand-in for the MobTech SMS verification SDK (cn.smssdk), not served by any registry.
 * Part of the plain stand-in: what SMSSDK reports to a registered handler, on a worker thread.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}

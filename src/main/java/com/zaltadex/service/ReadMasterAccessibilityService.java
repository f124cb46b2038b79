/*
 * Receives accessibility events and turns them into reading work, gated by the persisted toggles
 * in AccessibilityUtil. Every event is dropped unless the master toggle is on; after that the
 * event type picks the path. Clicks and notifications from packages accepted by
 * checkAddedAppPackageName are read aloud, scrolls read the last two leaves of a list, and window
 * content changes queue TextView texts for the screen monitor. Connect and destroy both post a
 * ClickReadEvent so subscribers can refresh, and destroy also switches click reading and
 * monitoring off.
 */
package com.zaltadex.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zaltadex.activity.main.accessibility.AccessibilityTextReadManager;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenAiMonitorFloatWindowManager;
import com.zaltadex.activity.main.weixin.floatwindow.shot.monitor.ScreenAiMonitorInfo;
import com.zaltadex.activity.main.weixin.wxcopy.AndroidAppManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.event.ClickReadEvent;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadMasterAccessibilityService extends AccessibilityService {
    private static final String TAG = "ReadMasterAccessibilityService";

    @Override
    public void onCreate() {
        LogUtils.e(TAG, "onCreate(0)");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        LogUtils.e(TAG, "onServiceConnected(0)");
        // onDestroy posts the same event, so subscribers hear about both the connect and the
        // shutdown.
        EventBus.getDefault().post(new ClickReadEvent());
    }

    /**
     * Queues each text entry of the notification for reading, with its first colon replaced by 说;
     * for example "A:hi" becomes "A说hi". An empty text list is only logged.
     */
    private void handleNotification(AccessibilityEvent event) {
        LogUtils.e(TAG, "handleNotification(in)");
        List<CharSequence> texts = event.getText();
        if (!texts.isEmpty()) {
            for (CharSequence text : texts) {
                String content = text.toString();
                // The colon has no special meaning as a regex here, so only the first ASCII colon
                // changes; a full-width colon is left as it is.
                content = content.replaceFirst(":", "说");
                LogUtils.e(TAG, "消息放入队列:" + content);
                AccessibilityTextReadManager.getInstance().tryReadText(true, false, content);
            }
        } else {
            LogUtils.e(TAG, "handleNotification(null)");
        }
    }

    /**
     * Walks down single-child chains until it reaches a node with two or more children, then
     * passes the leaf text of its last two children to tryReadLiveText. For example, a list with 5
     * rows passes the rows at index 4 and 3. Nothing happens when the live toggle is off, the node
     * is null or it has no children.
     */
    private void getLiveLastChildText(AccessibilityNodeInfo nodeInfo) {
        if (!AccessibilityUtil.isAccessibilityOnOfLive()) {
            return;
        }
        if (nodeInfo == null) {
            return;
        }
        int count = nodeInfo.getChildCount();

        if (count > 0) {

            LogUtils.e(TAG, "getChildText()   getChildCount=" + nodeInfo.getChildCount());
            if (nodeInfo.getChildCount() == 1) {
                final AccessibilityNodeInfo child = nodeInfo.getChild(0);
                getLiveLastChildText(child);
            } else {

                final AccessibilityNodeInfo child1 = nodeInfo.getChild(nodeInfo.getChildCount() - 1);
                final AccessibilityNodeInfo child2 = nodeInfo.getChild(nodeInfo.getChildCount() - 2);

                // Both children must resolve; if either is null, nothing is read.
                if (child1 != null && child2 != null) {

                    String content1 = getLeafText(child1);
                    String content2 = getLeafText(child2);
                    LogUtils.e(TAG, "getChildText()  last 1content" + content1);
                    LogUtils.e(TAG, "getChildText()  last 2content" + content2);

                    AccessibilityTextReadManager.getInstance().tryReadLiveText(content1, content2);
                }
            }

        }
    }

    /**
     * Follows only the first child at each level down to a leaf and returns that leaf's text. It
     * returns null when the leaf has no text or a node is missing, and text on inner nodes is
     * never looked at.
     */
    private String getLeafText(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null) {
            if (accessibilityNodeInfo.getChildCount() > 0) {
                return getLeafText(accessibilityNodeInfo.getChild(0));
            } else if (accessibilityNodeInfo.getText() != null) {
                return accessibilityNodeInfo.getText().toString();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (!AccessibilityUtil.isAccessibilityOnOfAll()) {
            return;
        }

        int eventType = event.getEventType();
        LogUtils.e(TAG, "onAccessibilityEvent(1) eventType=" + eventType);

        switch (eventType) {

            case AccessibilityEvent.TYPE_VIEW_CLICKED: {
                boolean accessibilityOnOfClick = AccessibilityUtil.isAccessibilityOnOfClick();
                LogUtils.e(TAG, "点击事件");
                // Click reading also needs its own toggle and a package name.
                if (event != null && accessibilityOnOfClick && event.getPackageName() != null) {
                    String needSpeakText = null;
                    if (event.getContentDescription() != null) {
                        needSpeakText = event.getContentDescription().toString();
                    }
                    // The content description wins. getText() is a list, so its toString gives the
                    // bracketed form such as [OK], and that bracketed string is what gets read.
                    if (event.getText() != null && !event.getText().isEmpty() && TextUtils.isEmpty(needSpeakText)) {
                        needSpeakText = event.getText().toString();
                    }
                    // The counter is read for every click that passes the toggle check, before the
                    // text or the package is checked.
                    int clickReadTimes = PersistManager.getNormalAdd1Times("click_read_times");
                    String packageName = event.getPackageName().toString();
                    if (!TextUtils.isEmpty(needSpeakText) && AndroidAppManager.getInstance().checkAddedAppPackageName(packageName)) {
                        // 非会员点击朗读次数用完后关闭点击朗读并提示开通会员
                        if (!AppAcountCache.isVip() && clickReadTimes > 18) {
                            AccessibilityUtil.setAccessibilityOnOfClick(false);
                            openVipActivity();
                        } else {
                            AccessibilityTextReadManager.getInstance().tryReadText(true, true, needSpeakText);
                        }
                    }
                    LogUtils.e(TAG, "点击事件 content = " + needSpeakText);
                }
            }
            break;
            case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
                LogUtils.e(TAG, "文本改变");
                break;
            // Only logs the text; nothing is read or stored for text changes.
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED: { //编辑框
                String needSpeakText1 = null;
                String needSpeakText2 = null;

                if (event.getContentDescription() != null) {
                    needSpeakText1 = event.getContentDescription().toString();
                    needSpeakText2 = needSpeakText1;
                }

                if (event.getText() != null && TextUtils.isEmpty(needSpeakText1)) {
                    needSpeakText1 = event.getText().toString();
                    needSpeakText2 = needSpeakText1;
                }
                LogUtils.e(TAG, "textChange()  needSpeakText2=" + needSpeakText2);
            }
            break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: { // 窗口打开时
                LogUtils.e(TAG, "界面状态改变");
                // With monitoring on, any window change clears the float window's checkbox flag
                // that the content-changed branch requires, so collection stops after a window
                // switch.
                if (AccessibilityUtil.isAccessibilityOnOfMonitor()) {
                    ScreenAiMonitorFloatWindowManager.getInstance().setCheckBoxMonitorOn(false);
                }
            }
            break;
            case AccessibilityEvent.TYPE_VIEW_HOVER_EXIT:
                LogUtils.e(TAG, "最后一个窗口");
                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED: {
                LogUtils.e(TAG, "窗口Textview内容有变");
                LogUtils.e(TAG, "window Change(1)    ");
                boolean isCheckBoxMonitorOn = ScreenAiMonitorFloatWindowManager.getInstance().isCheckBoxMonitorOn();
                boolean isMonitorOn = AccessibilityUtil.isAccessibilityOnOfMonitor();
                // Both the checkbox flag and the persisted monitor toggle must be on. This return
                // leaves onAccessibilityEvent itself, not just the switch.
                if (!isCheckBoxMonitorOn || !isMonitorOn) {
                    return;
                }
                LogUtils.e(TAG, "window Change(2)    ");

                AccessibilityNodeInfo source = event.getSource();
                if (source == null) {
                    return;
                }
                LogUtils.e(TAG, "window Change(3)    ");
                if (source != null) {
                    List<AccessibilityNodeInfo> textViewList = new ArrayList<>();
                    // Collects every TextView node in the source subtree, the source included.
                    findTextViews(source, textViewList);
                    LogUtils.e(TAG, "window Change(2)    size=" + textViewList.size());
                    for (AccessibilityNodeInfo nodeInfo : textViewList) {
                        CharSequence text = nodeInfo.getText();
                        CharSequence contentDescription = nodeInfo.getContentDescription();
                        // Nodes with null text are skipped; the content description is only
                        // logged.
                        if (text != null) {
                            int windowId = nodeInfo.getWindowId();
                            int nodeHashCode = nodeInfo.hashCode();
                            LogUtils.e(TAG, "TextView内容变化:" + text + " text2=" + contentDescription + " nodeHashCode=" + nodeHashCode);
                            ScreenAiMonitorInfo speakInfo = new ScreenAiMonitorInfo();
                            speakInfo.setViewText(text);
                            // The node's hashCode serves as the view id handed to the monitor.
                            speakInfo.setViewId(nodeHashCode);
                            ScreenAiMonitorFloatWindowManager.getInstance().addChangeSpeakInfo(speakInfo); //TextView内容
                        }
                    }
                }
            }
            break;
            case AccessibilityEvent.TYPE_VIEW_SCROLLED: {
                LogUtils.e(TAG, "TYPE_VIEW_SCROLLED");
                final AccessibilityNodeInfo nodeInfo = event.getSource();
                if (nodeInfo == null) {
                    return;
                }
                LogUtils.e(TAG, "getChildText(a)start-> 0");
                // Scroll reading is further gated inside getLiveLastChildText by the live toggle.
                getLiveLastChildText(nodeInfo);
            }
            break;
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED: { // 通知栏消息
                LogUtils.e(TAG, "收到通知栏消息");
                // Needs the notification toggle, a package name and a package accepted by
                // AndroidAppManager.
                if (AccessibilityUtil.isAccessibilityOnOfNotification() && event.getPackageName() != null) {
                    if (AndroidAppManager.getInstance().checkAddedAppPackageName(event.getPackageName().toString())) {
                        handleNotification(event);
                    }
                }
            }
            break;
        }
    }

    /**
     * Depth-first, pre-order search that appends nodes whose class name is exactly
     * android.widget.TextView, adding them to the caller's list in tree order. Other class names,
     * subclasses included, are not matched.
     */
    private void findTextViews(AccessibilityNodeInfo nodeInfo, List<AccessibilityNodeInfo> textViews) {
        if (nodeInfo == null) {
            return;
        }
        // Check if the node is a TextView
        if (nodeInfo.getClassName() != null && nodeInfo.getClassName().equals("android.widget.TextView")) {
            textViews.add(nodeInfo);
        }
        // Recursively search through child nodes
        for (int i = 0; i < nodeInfo.getChildCount(); i++) {
            AccessibilityNodeInfo childNode = nodeInfo.getChild(i);
            if (childNode != null) {
                findTextViews(childNode, textViews);
            }
        }
    }

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. The extras
     * pass action code 1 and the message shown when click reads are used up.
     */
    private static void openVipActivity() {
        Intent mIntent = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("PARAM_ACTION", 1);
        mIntent.putExtra("PARAM_DIALOG_CONTENT", "点击朗读数已经用完，请开通会员无限次使用");
        SpeechApplication.getInstance().startActivity(mIntent);
    }

    @Override
    public void onInterrupt() {
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy( ) ");
        // Clearing these means click reading and monitoring stay off after the service comes back,
        // until something sets them again.
        AccessibilityUtil.setAccessibilityOnOfClick(false);
        AccessibilityUtil.setAccessibilityOnOfMonitor(false);
        EventBus.getDefault().post(new ClickReadEvent());
    }
}

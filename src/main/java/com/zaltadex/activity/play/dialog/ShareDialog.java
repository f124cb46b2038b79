/*
 * Shows a bottom-sheet share menu for one of three kinds of content (a product, a read-text
 * article or a news item) and sends each tapped item to a share, copy, collect or report action,
 * or back to the caller's listener. One shared instance keeps the dialog, its views, the current
 * content and the listener between calls. Each public showDialog stores one content object, nulls
 * the other two, then builds or reuses the dialog. A tap first closes the dialog, builds a share
 * text in the order product, article with an id, news item, then dispatches by view id.
 */
package com.zaltadex.activity.play.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zaltadex.R;
import com.zaltadex.bean.HistoryInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.net.HistoryCollectionNetController;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.util.share.ShareUtils;

public class ShareDialog implements View.OnClickListener, HistoryCollectionNetController.HistoryCollectionListener {

    private static final String TAG = "ShareDialog";

    /**
     * The only error code this class passes to onClickItemError, used whenever the current content
     * can't serve the tapped item, for example an article with no news id.
     */
    private static final int ERROR_TYPE_NEWS_TYPE = 1;

    /**
     * Created by the first getInstance and set back to null when the activity that last built its
     * dialog is destroyed, so callers fetch it through getInstance rather than keeping a reference
     * across screens.
     */
    private static ShareDialog mInstance;
    /**
     * Built by createDialog; later showDialog calls for the same activity reuse it and the views
     * cached from it.
     */
    private Dialog mDialog;
    private View layoutAll;
    private TextView mTextView1Icon;
    private TextView mTextView2Icon;
    private TextView mTextView3Icon;
    private TextView mTextView4Icon;
    private TextView mTextView20Icon;
    private TextView mTextView21Icon;
    private TextView mTextView22Icon;
    private TextView mTextView23Icon;
    private TextView mTextView24Icon;
    private TextView mTextView1Text;
    private TextView mTextView2Text;
    private TextView mTextView3Text;
    private TextView mTextView4Text;
    private TextView mTextView20Text;
    private TextView mTextView21Text;
    private TextView mTextView22Text;
    private TextView mTextView23Text;
    private TextView mTextView24Text;
    /**
     * Set in createDialog. showDialog compares against it to decide between reuse and rebuild, and
     * the WeChat share helper is obtained with it.
     */
    private Activity mActivity;
    /**
     * After any public showDialog at most one of mReadTextInfo, mProductInfo and mNewsUserInfo is
     * non-null, and onClick checks them in the order product, article, news.
     */
    private ReadTextInfo mReadTextInfo;
    private ProductUserInfo mProductInfo;
    private ShareDialogListener mShareDialogListener;
    private NewsUserInfo mNewsUserInfo;
    /** The flag the last collect request flipped; a refused request flips it back. */
    private String mCollectFlagKey;

    /**
     * Returns the shared instance, creating it when none exists yet or after the owning activity
     * was destroyed.
     */
    public static ShareDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ShareDialog();
        }
        return mInstance;
    }

    @Override
    public void onClick(View v) {
        // The dialog is showing when one of its items is tapped, so this toggle closes it before
        // any action runs, cancel included.
        dismissDialog();
        // Example: product id 42 yields the product-detail link ending in productId=42. An article
        // needs a news id above zero, and a news item uses its own URL. With none of these the
        // text stays null, which items 3 and 4 report as an error.
        String allContentToShare = null;
        if (mProductInfo != null) {
            allContentToShare = "《朗读大师》推荐优秀作品:\n" +
                    "https://share.example/product_detail?productId=" + mProductInfo.getProductId();
        } else if (mReadTextInfo != null && mReadTextInfo.getReadTextNewsId() > 0) {
            allContentToShare = "《朗读大师》推荐优秀文章:\n" +
                    "https://share.example/articleDetail?articleId=" + mReadTextInfo.getReadTextNewsId();
        } else if (mNewsUserInfo != null) {
            allContentToShare = "《朗读大师》推荐新闻&文章:\n" +
                    mNewsUserInfo.getNewsUrl();
        }
        LogUtils.e(TAG, "onClick() allContentToShare=" + allContentToShare);
        switch (v.getId()) {
            case R.id.textView_layout1:
                if (mProductInfo != null) {
                    int productType = mProductInfo.getProductType();
                    LogUtils.e(TAG, "onClick() productType=" + productType);
                    // Products of type 111 through 169 are not shared to WeChat friends from here;
                    // the tap goes to onClickItemOK for the caller to handle. Example: type 150
                    // goes to the listener, while types 110 and 170 share directly.
                    if (productType <= 110 || productType >= 170) {
                    LogUtils.e(TAG, "onClick() shareProductInfoWXFriend=11");
                        ShareUtils.getInstance(mActivity)
                                .shareProductInfoWXFriend(mProductInfo);
                    } else {
                            if (mShareDialogListener != null) {
                                mShareDialogListener.onClickItemOK(v.getId());
                            }
                    }
                } else if (mReadTextInfo != null) {
                    // An article without a positive news id has no share link, so the caller gets
                    // error type 1 instead.
                    if (mReadTextInfo.getReadTextNewsId() > 0) {
                        ShareUtils.getInstance(mActivity)
                                .shareReadTextInfoWXFriend(mReadTextInfo);
                    }else{
                        if (mShareDialogListener != null){
                            mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                        }
                    }
                }else if (mNewsUserInfo!= null){
                    ShareUtils.getInstance(mActivity)
                            .sharemNewsUserInfoWXFriend(mNewsUserInfo);
                }
                break;
            case R.id.textView_layout2:
                   LogUtils.e(TAG, "textView_layout2=1");
                // Unlike item 1, the timeline share has no product-type range; every product goes
                // straight to it.
                if (mProductInfo != null) {
                    LogUtils.e(TAG, "textView_layout2=2");
                    ShareUtils.getInstance(mActivity)
                            .shareProductInfoWXTimeLine(mProductInfo);
                } else if (mReadTextInfo != null) {
                    LogUtils.e(TAG, "textView_layout2=3");
                    LogUtils.e(TAG, "textView_layout getReadTextNewsId=" + mReadTextInfo.getReadTextNewsId());
                    if (mReadTextInfo.getReadTextNewsId() > 0) {
                        ShareUtils.getInstance(mActivity)
                                .shareReadTextInfoWXTimeLine(mReadTextInfo);
                    }else{
                        if (mShareDialogListener != null){
                            mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                        }
                    }
                }else if (mNewsUserInfo!= null){
                    ShareUtils.getInstance(mActivity)
                            .sharemNewsUserInfoTimeLine(mNewsUserInfo);
                }
                break;
            case R.id.textView_layout3:
                // Weibo and QQ take only the prepared text, so content that produced none (an
                // article without a news id, or no content at all) ends in the error callback.
                if (!TextUtils.isEmpty(allContentToShare)) {
                    CMSendActionHelper.getInstance()
                            .sendTextToSinaWeibo(allContentToShare);
                }else{
                    if (mShareDialogListener != null){
                        mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                    }
                }
                break;
            case R.id.textView_layout4:
                if (!TextUtils.isEmpty(allContentToShare)) {
                    CMSendActionHelper.getInstance()
                            .sendTextToQQ(allContentToShare);
                }else{
                    if (mShareDialogListener != null){
                        mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                    }
                }
                break;
            case R.id.textView_layout20:
                // Only products of type above 400 use the system share here, matching the label
                // showDialog gives this item for them; every other case goes to onClickItemOK.
                if (mProductInfo != null && mProductInfo.getProductType() > 400) {
                    if (!TextUtils.isEmpty(allContentToShare)) {
                        CMSendActionHelper.getInstance()
                                .sendTextNOWeichat(allContentToShare, "分享");
                    }else{
                        if (mShareDialogListener != null){
                            mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                        }
                    }
                } else {
                    if (mShareDialogListener != null) {
                        mShareDialogListener.onClickItemOK(v.getId());
                    }
                }
                break;
            case R.id.textView_layout21:
                // No action of its own: for news items showDialog relabels this item as refresh,
                // and the caller decides what the tap does.
                if (mShareDialogListener != null) {
                    mShareDialogListener.onClickItemOK(v.getId());
                }
                break;
            case R.id.textView_layout22:
                if (mProductInfo != null) {
           /**  作品分享收藏 */
             mTextView22Icon.setSelected((!mTextView22Icon.isSelected()));
             // The key is the prefix plus the id, e.g. "is_shared_product42". showDialog reads the
             // same key to restore the icon, and the error callback uses mCollectFlagKey to invert
             // it.
             mCollectFlagKey = "is_shared_product" + mProductInfo.getProductId();
             PersistTool.saveBoolean(mCollectFlagKey, mTextView22Icon.isSelected());
             // The request carries the new selected state, so one call serves both adding and
             // removing; this object receives the reply.
             HistoryCollectionNetController.getInstance()
                     .excuteAddCollection(mProductInfo.getProductId(),mProductInfo.getProductType(),mTextView22Icon.isSelected(),this);


                } else if (mReadTextInfo != null && mReadTextInfo.getReadTextNewsId() > 0) {
                         mTextView22Icon.setSelected((!mTextView22Icon.isSelected()));
                    // Articles and news items share the "is_shared_news" prefix, so an article and
                    // a news item with the same id read and write one flag.
                    mCollectFlagKey = "is_shared_news" + mReadTextInfo.getReadTextNewsId();
                    PersistTool.saveBoolean(mCollectFlagKey, mTextView22Icon.isSelected());

                    HistoryCollectionNetController.getInstance()
                            .excuteAddNewsInfoCollection(mReadTextInfo.getReadTextNewsId(),mTextView22Icon.isSelected(),this);

                }else if (mNewsUserInfo!= null && mNewsUserInfo.getNewsId() > 0){
                       // As for a read-text article, only a news item with an id can be
                       // collected; a web page without one gets the error.
                       mTextView22Icon.setSelected((!mTextView22Icon.isSelected()));
                    mCollectFlagKey = "is_shared_news" + mNewsUserInfo.getNewsId();
                    PersistTool.saveBoolean(mCollectFlagKey, mTextView22Icon.isSelected());
                    HistoryCollectionNetController.getInstance()
                            .excuteAddNewsInfoCollection(mNewsUserInfo.getNewsId(),mTextView22Icon.isSelected(),this);

                }else{
                    if (mShareDialogListener != null){
                        mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                    }
                }
                break;
            case R.id.textView_layout23:
                // A product copies the full promotional text with its link, a news item copies its
                // raw URL, and a read-text article copies its origin URL, or without one (the app's
                // own articles) the text with its link.
                if (mProductInfo != null) {
                        DiscoClipboardManager.getInstance()
                                .copyText(allContentToShare);
                }else if (mNewsUserInfo!= null){
                    DiscoClipboardManager.getInstance()
                            .copyText(mNewsUserInfo.getNewsUrl());
                }else if (mReadTextInfo != null){
                        DiscoClipboardManager.getInstance()
                                .copyText(TextUtils.isEmpty(mReadTextInfo.getReadTextOriginUrl())
                                        ? allContentToShare : mReadTextInfo.getReadTextOriginUrl());
                }else{
                    if (mShareDialogListener != null){
                        mShareDialogListener.onClickItemError(v.getId(),ERROR_TYPE_NEWS_TYPE);
                    }
                }
                break;
            case R.id.textView_layout24:
                // The toast appears only when the network is available; without a network the tap
                // does nothing beyond closing the dialog.
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.show("举报成功，后台审核中");
                }
                break;
            // Nothing to do, since the dialog was already closed at the top of onClick.
            case R.id.textview_cancel:
                break;
            default:
                break;
        }
    }

    /**
     * Shows the menu for a read-text article. Clearing the other two content fields keeps
     * onClick's priority checks from picking up content left from an earlier call.
     */
    public void showDialog(Activity activity, ReadTextInfo readTextInfo, ShareDialogListener shareDialogListener) {
        this.mReadTextInfo = readTextInfo;
        mProductInfo = null;
        mNewsUserInfo = null;
        this.mShareDialogListener = shareDialogListener;
        showDialog(activity);
    }

    /**
     * Shows the menu for a news item. Item 21 is relabeled only after showDialog(activity),
     * because its views exist only once createDialog has run.
     */
    public void showDialog(Activity activity, NewsUserInfo newsUserInfo, ShareDialogListener shareDialogListener) {
        this.mNewsUserInfo = newsUserInfo;
        this.mReadTextInfo = null;
        this.mProductInfo = null;
        this.mShareDialogListener = shareDialogListener;
        showDialog(activity);
        mTextView21Icon.setBackgroundResource(R.mipmap.dialog_share_refresh);
        mTextView21Text.setText("刷新");
        LogUtils.e(TAG, "showDialog() mNewsUserInfo="+this.mNewsUserInfo);
    }

    /**
     * A dialog that already exists for the same activity is reused through dismissDialog, which
     * shows it when hidden and closes it when showing; a first call or a different activity gets a
     * newly built dialog. The collect icon is then set from the stored flag of the current
     * content.
     */
    private void showDialog(Activity activity) {
        if (mDialog != null
                && activity == mActivity) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity);
            mDialog.show();
        }
        // Keys match those the collect item writes, and an item never collected reads as false.
        if (mTextView22Icon != null) {
            if (mProductInfo != null) {
                boolean isCollected = PersistTool.getBoolean("is_shared_product"
                        + mProductInfo.getProductId(), false);
                mTextView22Icon.setSelected(isCollected);
            } else if (mReadTextInfo != null
                    && mReadTextInfo.getReadTextNewsId()> 0) {
                boolean isCollected = PersistTool.getBoolean("is_shared_news"
                        + mReadTextInfo.getReadTextNewsId(), false);
                mTextView22Icon.setSelected(isCollected);
            }else if (mNewsUserInfo!= null
                && mNewsUserInfo.getNewsId() > 0){
                boolean isCollected = PersistTool.getBoolean("is_shared_news"
                        + mNewsUserInfo.getNewsId(), false);
                mTextView22Icon.setSelected(isCollected);
            }
        }
    }

    /**
     * Shows the menu for a product. For types above 400, item 20 is turned into the system share
     * entry, which onClick handles for the same range; this must follow showDialog(activity) so
     * the views exist.
     */
    public void showDialog(Activity activity, ProductUserInfo productInfo, ShareDialogListener shareDialogListener) {
        this.mProductInfo = productInfo;
        mNewsUserInfo = null;
        mReadTextInfo = null;
        this.mShareDialogListener = shareDialogListener;
        showDialog(activity);
        if (productInfo != null
                && productInfo.getProductType() > 400) {
            mTextView20Icon.setBackgroundResource(R.mipmap.dialog_share_more);
            mTextView20Text.setText("系统");
        }
    }

    /**
     * Toggles rather than only dismissing: a showing dialog closes and a hidden one is shown
     * again. onClick relies on the first case and showDialog's reuse path on both. Nothing happens
     * while no dialog has been built.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }
    }

    /**
     * Records the activity, caches the icon and text views later used to relabel items and mark
     * the collect state, and makes this object the click listener of every item and of the cancel
     * button.
     */
    private Dialog createDialog(Activity context) {
        this.mActivity = context;
        // Once that screen is destroyed, the shared instance lets go of it, its dialog and its
        // listener; the next getInstance builds a new one.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Clears the shared instance only if it is still this object and the destroyed
                    // screen is the one it last built a dialog for; a dialog since built for
                    // another activity keeps the instance.
                    if (mInstance == ShareDialog.this && mActivity == owner) {
                        mInstance = null;
                    }
                }
            });
        }
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_main_share_url, null);
        // A minimum width far above any screen width makes the sheet as wide as the window allows.
        layout.setMinimumWidth(10000);
        layoutAll = layout.findViewById(R.id.layout_all);
        mTextView1Icon = (TextView) layout.findViewById(R.id.textView_icon1);
        mTextView2Icon = (TextView) layout.findViewById(R.id.textView_icon2);
        mTextView3Icon = (TextView) layout.findViewById(R.id.textView_icon3);
        mTextView4Icon = (TextView) layout.findViewById(R.id.textView_icon4);
        mTextView20Icon = (TextView) layout.findViewById(R.id.textView_icon20);
        mTextView21Icon = (TextView) layout.findViewById(R.id.textView_icon21);
        mTextView22Icon = (TextView) layout.findViewById(R.id.textView_icon22);
        mTextView23Icon = (TextView) layout.findViewById(R.id.textView_icon23);

        mTextView1Text = (TextView) layout.findViewById(R.id.textView_icon1_text);
        mTextView2Text = (TextView) layout.findViewById(R.id.textView_icon2_text);
        mTextView3Text = (TextView) layout.findViewById(R.id.textView_icon3_text);
        mTextView4Text = (TextView) layout.findViewById(R.id.textView_icon4_text);
        mTextView20Text = (TextView) layout.findViewById(R.id.textView_icon20_text);
        mTextView21Text = (TextView) layout.findViewById(R.id.textView_icon21_text);
        mTextView22Text = (TextView) layout.findViewById(R.id.textView_icon22_text);
        mTextView23Text = (TextView) layout.findViewById(R.id.textView_icon23_text);

        layout.findViewById(R.id.textView_layout1).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout2).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout3).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout4).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout20).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout21).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout22).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout23).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout24).setOnClickListener(this);
        layout.findViewById(R.id.textview_cancel).setOnClickListener(this);

        // With bottom gravity, a negative y offset keeps the sheet against the bottom edge of the
        // screen.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        return dialog;
    }

    /**
     * No action on success, because the icon and the stored flag were already updated when the
     * item was tapped.
     */
    @Override
    public void onExcuteHistoryCollectionNetOK(int loadType, HistoryInfo historyInfo) {

    }

    @Override
    public void onExcuteHistoryCollectionNetError(String errorMsg) {
        // Reads and inverts the stored value, e.g. a flag the tap set to true becomes false again.
        // The toast shows the message passed in with the failure.
        PersistTool.saveBoolean(mCollectFlagKey, !PersistTool.getBoolean(mCollectFlagKey, false));
        ToastUtil.show(errorMsg);
    }

    /**
     * Callbacks for items the dialog leaves to its caller. onClickItemOK gets the tapped view id;
     * onClickItemError gets the id plus an error type, which this class always passes as 1. Both
     * are skipped when no listener was given.
     */
    public interface ShareDialogListener {
        void onClickItemOK(int id);

        void onClickItemError(int id,int error);
    }
}

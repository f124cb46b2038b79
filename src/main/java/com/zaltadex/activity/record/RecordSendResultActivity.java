/*
 * Shows the confirmation screen after a work is published, with an optional banner ad.
 * startActivity passes the product as a parcelable extra, and onCreate reads it back. Once the
 * network and login checks pass, the confirm button converts the product into a ProductUserInfo
 * carrying the current user's data, opens the play screen and closes this one.
 */
package com.zaltadex.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.poetry.play.PlayPoemActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

public class RecordSendResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RecordSendResultActivity";
    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_send_result)
    public TextView mTextViewResult;
    public  @BindView(R.id.adcontainer) ViewGroup adcontainer;
    private ProductInfo mProductInfo;
    public static void startActivity(Activity activity, ProductUserInfo productInfo)
    {
        Intent intent = new Intent(activity,RecordSendResultActivity.class);
        Bundle bundle = new Bundle();
        // The key "productInfo" must match the one read in onCreate.
        bundle.putParcelable("productInfo", productInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_send_result);

        StatusBarUtil.changeStatusBarTextColor(RecordSendResultActivity.this, true);
        // Binding must follow setContentView so the annotated views resolve against this layout.
        ButterKnife.bind(this);

        Bundle bundle =getIntent().getExtras();
        if (bundle!=null)
        {
            mProductInfo= bundle.getParcelable("productInfo");
        }
        initViews();
        boolean adOn = AdsMangers.isAdOn(false);
        // The banner appears only when ads are on and the layout has the container.
        if (adcontainer!=null&&adOn) {
            adcontainer.setVisibility(View.VISIBLE);
            AdsMangers.showBannerAD(this, adcontainer, 100);
        }
    }
    private void initViews()
    {

        CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_close);


        // Listeners are attached before the null check, so close and confirm still work when no
        // product was passed.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        if (mProductInfo==null)
        {
            return;
        }

        LogUtils.e(TAG,"ProductStatus = "+mProductInfo.getProductStatus());
        AppAcountCache.getAuthStatus();
        mTextViewResult.setText("恭喜你，你的作品已经发布成功。");
        mTextViewTitle.setText("发布成功");



    }

    @Override
    public void onClick(View v) {
      switch (v.getId())
      {
          case R.id.tv_back:
          {
              finish();
          }break;
          case R.id.tv_button_ok:
          {//跳转
              // A failed check only shows the network toast or the login screen, and this screen
              // stays open.
              if (checkNetEnableLogined())
              {
                  // JsonParserManager converts the product, and the current user's auth status and
                  // head image from the account cache are then added before opening the play
                  // screen.
                  ProductUserInfo info= JsonParserManager.parserByGson(mProductInfo, ProductUserInfo.class);;
                  info.setUserAuthStatus(AppAcountCache.getAuthStatus());
                  info.setUserHeadImage(AppAcountCache.getLoginHeadUrl());
                  PlayPoemActivity.startActivity(this,info);
                  finish();
              }
          }break;
      }
    }


    /**
     * Returns true only when the network is available and the user is logged in. Otherwise it
     * opens LoginActivity or shows the network error, then returns false.
     */
    private boolean checkNetEnableLogined()
    {
        if(PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            }else{
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else{
            ToastUtil.showNetError();
        }
       return false;
    }
}

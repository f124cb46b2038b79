/*
 * Search screen: the back button closes it, the delete button clears the keyword box, and the
 * right-hand button passes a non-empty keyword to the TaobaoFragment hosted in home_container,
 * which reloads its list from page 0.
 */
package com.zaltadex.activity.main.my.taobao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.constant.TaobaoConstants;
import com.zaltadex.util.FragmentUtil;
import com.zaltadex.util.ToastUtil;

public class TaobaoSearchActivity extends BaseProxyActivity implements View.OnClickListener {

    private EditText mEditText;
    private TaobaoFragment taobaoFragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // setText(null) leaves the box empty; the list already shown is not cleared.
                mEditText.setText(null);
                break;
            case R.id.tv_right:
                String searchContent = mEditText.getText().toString();
                // An empty box only shows a prompt and sends no request.
                if (TextUtils.isEmpty(searchContent)) {
                    ToastUtil.show("请输入物品名称");
                } else {
                    if (taobaoFragment != null) {
                        taobaoFragment.doSearch(searchContent);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taobao_search);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_key_store);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        // The fragment gets the search channel's type and code but no title argument, so its
        // keyword stays null until the first doSearch; the search type also makes its
        // pull-to-refresh pass fromNet true.
        taobaoFragment = new TaobaoFragment();
        Bundle channelBundle = new Bundle();
        channelBundle.putInt(TaobaoFragment.PARAM_CHANNEL_TPYE, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SEARCH.getType());
        channelBundle.putInt(TaobaoFragment.PARAM_CHANNEL_CODE, TaobaoConstants.TaobaoRequestType.TAOBAO_REQUEST_TYPE_SEARCH.getCode());
        taobaoFragment.setArguments(channelBundle);
        FragmentUtil.addFragment(getActivity().getSupportFragmentManager(), taobaoFragment, R.id.home_container);
    }
}

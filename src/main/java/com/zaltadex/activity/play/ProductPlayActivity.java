package com.zaltadex.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.play.comment.SecondComentPlayActivity;
import com.zaltadex.activity.play.presenter.IProductPlayPresenter;
import com.zaltadex.activity.play.presenter.ProductPlayPresenterCompl;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a product: its title, author and text, its recording played and paused on demand, and
 * its comments, to which a logged-in user adds one.
 */
public class ProductPlayActivity extends BaseActivity implements IProductPlayView, ExoPlayerManager.ExoPlayerListener, View.OnClickListener {
    private static final String PARAM_PRODUCT_JSON = "PARAM_PRODUCT_JSON";
    /** A comment on a product (a reply to a comment is 22). */
    private static final int COMMENT_TYPE_PRODUCT = 21;

    private ProductUserInfo mProductInfo;
    private IProductPlayPresenter mPresenter;
    private BaseQuickAdapter<ProductPlayInfo, BaseViewHolder> mCommentAdapter;
    private TextView mPlayButton;
    private EditText mCommentEdit;
    private boolean mStarted;
    private boolean mListening;

    public static void startActivity(Activity activity, ProductUserInfo productUserInfo) {
        Intent intent = new Intent(activity, ProductPlayActivity.class);
        intent.putExtra(PARAM_PRODUCT_JSON, FastJsonHelper.parserObjectToJson(productUserInfo));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_product);
        mProductInfo = FastJsonHelper.parserJsonToObject(getIntent().getStringExtra(PARAM_PRODUCT_JSON), ProductUserInfo.class);
        if (mProductInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(mProductInfo.getProductArticleTitle());
        ((TextView) findViewById(R.id.tv_author)).setText(TextUtils.isEmpty(mProductInfo.getProductArticleAuthor())
                ? mProductInfo.getProductUserName() : mProductInfo.getProductArticleAuthor());
        ((TextView) findViewById(R.id.tv_content)).setText(mProductInfo.getProductArticleContent());
        mPlayButton = findViewById(R.id.button_play);
        mPlayButton.setOnClickListener(this);
        mCommentEdit = findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mCommentAdapter = new BaseQuickAdapter<ProductPlayInfo, BaseViewHolder>(R.layout.item_play_product_comment, new ArrayList<ProductPlayInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, ProductPlayInfo item) {
                helper.setText(R.id.tv_name, item.getUserName()).setText(R.id.tv_content, item.getCommentContent());
            }
        };
        recyclerView.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductPlayInfo comment = mCommentAdapter.getItem(position);
                SecondComentPlayActivity.startActivity(ProductPlayActivity.this, comment, mProductInfo.getProductId(), comment.getId());
            }
        });

        mPresenter = new ProductPlayPresenterCompl(this);
        mPresenter.doGetCommentInfoList(0, mProductInfo.getProductId(), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.button_play) {
            togglePlay();
        } else if (id == R.id.tv_send) {
            String content = mCommentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入评论内容");
            } else if (LoginActivity.checkLogined(this)) {
                mPresenter.doAddOneCommentInfo(mProductInfo.getProductId(), COMMENT_TYPE_PRODUCT, content, 0, "");
            }
        }
    }

    private void togglePlay() {
        ExoPlayerManager player = ExoPlayerManager.getInstance();
        if (player.isPlaying()) {
            player.pause();
        } else if (mStarted) {
            player.restart();
        } else if (TextUtils.isEmpty(mProductInfo.getProductFileUrl())) {
            ToastUtil.show("没有录音");
        } else {
            player.setExoPlayerListener(this);
            mListening = true;
            player.prepare(mProductInfo.getProductFileUrl());
            player.start();
            mStarted = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mStarted) {
            ExoPlayerManager.getInstance().stop();
        }
        if (mListening) {
            ExoPlayerManager.getInstance().setExoPlayerListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onGetUserCommentListInfo(int pageIndex, List<ProductPlayInfo> list) {
        if (list != null) {
            mCommentAdapter.setNewData(list);
        }
    }

    @Override
    public void onAddOneCommentInfo(boolean success, String message, ProductPlayInfo info) {
        if (success) {
            mCommentEdit.setText("");
            mCommentAdapter.addData(0, info);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onGetProductPraiseCollectionTimes(int praiseTimes, int collectionTimes) {
    }

    @Override
    public void onUpdateOnePraise(boolean isPraise, String errorMsg) {
    }

    @Override
    public void onPlayStart() {
        mPlayButton.setText(R.string.product_pause);
    }

    @Override
    public void onPlayPause() {
        mPlayButton.setText(R.string.product_play);
    }

    @Override
    public void onPlayFinish() {
        mStarted = false;
        mPlayButton.setText(R.string.product_play);
    }

    @Override
    public void onPlayError() {
        mStarted = false;
        mPlayButton.setText(R.string.product_play);
        ToastUtil.show("播放失败");
    }

    @Override
    public void onLoadingFile(boolean isLoading) {
    }

    @Override
    public void onProgress(long currentPosition, long duration, int bufferPercent) {
    }

    @Override
    public void onPlayPrepared(boolean isPrepared) {
    }

    @Override
    public void OnSeekComplete() {
    }

    @Override
    public void onPlayChangeProgress(int currentPercent, int bufferPercent) {
    }
}

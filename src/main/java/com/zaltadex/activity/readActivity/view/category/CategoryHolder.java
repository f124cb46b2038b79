/*
 * Binds one chapter row. It shows a loaded or unloaded icon, depending on whether the chapter is
 * already local or cached, and resets the text to the plain black, unselected look. The adapter
 * calls setSelectedChapter afterwards to mark one row red.
 */
package com.zaltadex.activity.readActivity.view.category;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltadex.R;
import com.zaltadex.activity.readActivity.base.adapter.ViewHolderImpl;
import com.zaltadex.activity.readActivity.utils.BookManager;
import com.zaltadex.activity.readActivity.view.TxtChapter;

public class CategoryHolder extends ViewHolderImpl<TxtChapter> {
    private TextView mTvChapter;

    @Override
    public void initView() {
        mTvChapter = (TextView) findById(R.id.category_tv_chapter);
    }

    @Override
    public void onBind(TxtChapter value, int pos) {
        // A null link counts as already downloaded. Otherwise the chapter counts as loaded only if
        // it has a book id and BookManager reports it cached under that id and its title.
        Drawable drawable = null;

        // 获取数据,并设置
        /* 是否已经下载 */
        if (value.getLink() == null) {
            // 已下载
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.selector_category_load);
        } else if (value.getBookId() != null &&  /* 章节是否已经加载 */
                BookManager.isChapterCached(value.getBookId(), value.getTitle())) {
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.selector_category_load);
        } else {
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.selector_category_unload);
        }
        // Reset on every bind, so a recycled view that was highlighted goes back to normal unless
        // the adapter marks it again.
        mTvChapter.setSelected(false);
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
        mTvChapter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvChapter.setText(value.getTitle());
    }

    /**
     * Must run after onBind, because onBind overwrites the colour and the selected flag.
     */
    public void setSelectedChapter() {
        mTvChapter.setTextColor(ContextCompat.getColor(getContext(),R.color.app_red));
        mTvChapter.setSelected(true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_category;
    }
}

/*
 * Finds the reading screen's views by id and stores each one in a field of ReadTxtActivity, then
 * clears every such field on unbind. The one-argument constructor searches the activity window's
 * decor view. The two-argument form searches any given root view. Each lookup is required, so a
 * missing id or a view of another type makes findRequiredViewAsType throw with the field named in
 * the message.
 */
package com.zaltadex.activity.readActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltadex.R;
import com.zaltadex.activity.readActivity.view.PageView;

public class ReadTxtActivity_ViewBinding implements Unbinder {
  private ReadTxtActivity target;

  public ReadTxtActivity_ViewBinding(ReadTxtActivity target) {
    // The decor view covers the whole window, so the activity's content view must be set before
    // this runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ReadTxtActivity_ViewBinding(ReadTxtActivity target, View source) {
    this.target = target;

    // Each field is assigned directly from this class, so those fields in ReadTxtActivity must
    // stay non-private.
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mAblTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'mAblTopMenu'", AppBarLayout.class);
    target.mTvBrief = Utils.findRequiredViewAsType(source, R.id.read_tv_brief, "field 'mTvBrief'", TextView.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    target.mTvPreChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_pre_chapter, "field 'mTvPreChapter'", TextView.class);
    target.mSbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'mSbChapterProgress'", SeekBar.class);
    target.mTvNextChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_next_chapter, "field 'mTvNextChapter'", TextView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.read_tv_category, "field 'mTvCategory'", TextView.class);
    target.mTvNightMode = Utils.findRequiredViewAsType(source, R.id.read_tv_night_mode, "field 'mTvNightMode'", TextView.class);
    target.mTvTTsRead = Utils.findRequiredViewAsType(source, R.id.read_tv_tts_read, "field 'mTvTTsRead'", TextView.class);
    target.mTvSetting = Utils.findRequiredViewAsType(source, R.id.read_tv_setting, "field 'mTvSetting'", TextView.class);
    // The ListView for mLvCategory is looked up under the id read_iv_category, so the layout must
    // keep a ListView with that id.
    target.mLvCategory = Utils.findRequiredViewAsType(source, R.id.read_iv_category, "field 'mLvCategory'", ListView.class);
    target.readBookCacheDownload = Utils.findRequiredViewAsType(source, R.id.read_book_cache_download, "field 'readBookCacheDownload'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReadTxtActivity target = this.target;
    // Guards against a second unbind, since target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference keeps the activity from holding its view tree; code that
    // reads these fields after unbind gets null.
    target.mDlSlide = null;
    target.mAblTopMenu = null;
    target.mTvBrief = null;
    target.mPvPage = null;
    target.mTvPageTip = null;
    target.mLlBottomMenu = null;
    target.mTvPreChapter = null;
    target.mSbChapterProgress = null;
    target.mTvNextChapter = null;
    target.mTvCategory = null;
    target.mTvNightMode = null;
    target.mTvTTsRead = null;
    target.mTvSetting = null;
    target.mLvCategory = null;
    target.readBookCacheDownload = null;
    target.ivBack = null;
  }
}

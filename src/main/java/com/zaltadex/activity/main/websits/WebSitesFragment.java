/*
 * Shows one type of saved web sites as a draggable grid that the user can open, reorder, delete or
 * pin to the home screen. initView builds a hidden bottom bar of drop targets, wires the grid's
 * drag callbacks to it, then loads the type's rows from the web-site database into the adapter.
 * While a drag runs, the bar is shown and each target is highlighted when the touch point is over
 * it. Order changes and deletions are written back to the database. Taps are checked for login and
 * then routed by the entry's host string.
 */
package com.zaltadex.activity.main.websits;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.ArticleActivity;
import com.zaltadex.activity.main.news.TodayNewsListActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.DragGrid;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WebSitesFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BottomChannelTabView.ShowNavChannelTabViewListener {

	private static final String TAG = "WebSitesFragment";

	public static final String PARAM_TYPE = "PARAM_TYPE";
	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";

	/**
	 * Site type used to query the database; it stays 0 when no arguments bundle was supplied.
	 */
	private int mWebSiteType;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_web_sites;
	}

	private BottomChannelTabView mBottomChannelTabView;

	private WebSitesDragAdapter dragAdapter;


	@Override
	public void initView(View view) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Falls back to type 16 when the bundle exists but has no PARAM_TYPE.
			mWebSiteType = bundle.getInt(PARAM_TYPE, 16);

			LogUtils.e(TAG, "mWebSiteType=" + mWebSiteType);
		}

		// The bar starts hidden and only appears while an item is dragged, through
		// onNavChannelViewShow.
		mBottomChannelTabView = new BottomChannelTabView(getActivity());
		mBottomChannelTabView.setshowNavChannelTabViewListener(this);
		mBottomChannelTabView.setVisibility(View.GONE);
		ViewGroup ll_title_bar_layout = (ViewGroup) view
				.findViewById(R.id.rl_title_bar_layout);
		ll_title_bar_layout.addView(mBottomChannelTabView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));


		DragGrid dragGrid = (DragGrid) view.findViewById(R.id.dragGrid);
		dragAdapter = new WebSitesDragAdapter(getActivity());
		dragGrid.setAdapter(dragAdapter);
		dragGrid.setOnItemClickListener(this);
		dragGrid.setDragGridMoveListener(new DragGrid.DragGridMoveListener() {
			@Override
			public void onGridViewDragStart() {
				onNavChannelViewShow(true);
			}

			@Override
			public void onGridViewDrag(int touchPointX, int touchPointY) {
				// Lookups are repeated on every move event so the highlight follows the finger
				// across both targets.
				TextView textViewChannelAddDesk = getBottomChannelTabView()
						.getTextViewChannelAddDesk();
				TextView textViewChannelDelete = getBottomChannelTabView()
						.getTextViewChannelDelete();
				if (textViewChannelAddDesk != null) {
					textViewChannelAddDesk
							.setSelected(CMAndroidViewUtil.isInViewArea(
									textViewChannelAddDesk, touchPointX,
									touchPointY));
				}
				if (textViewChannelDelete != null) {
					textViewChannelDelete
							.setSelected(CMAndroidViewUtil.isInViewArea(
									textViewChannelDelete, touchPointX,
									touchPointY));
				}
			}

			@Override
			public void onGridViewDragEnd() {
				onNavChannelViewShow(false);
			}

			@Override
			public void onGridViewDrop(int touchPointX, int touchPointY,
									   int index) {
				TextView textViewChannelAddDesk = getBottomChannelTabView()
						.getTextViewChannelAddDesk();
				TextView textViewChannelDelete = getBottomChannelTabView()
						.getTextViewChannelDelete();

				// Both hit tests are taken before the highlights are cleared, so the drop decision
				// uses the position at release.
				boolean isInDeleteArea = CMAndroidViewUtil.isInViewArea(
						textViewChannelDelete, touchPointX, touchPointY);
				boolean isInAddArea = CMAndroidViewUtil.isInViewArea(
						textViewChannelAddDesk, touchPointX, touchPointY);
				if (textViewChannelDelete != null) {
					textViewChannelDelete.setSelected(false);
				}
				if (textViewChannelAddDesk != null) {
					textViewChannelAddDesk.setSelected(false);
				}

				final WebSiteInfo item = dragAdapter.getItem(index);
				if (item != null) {
					// Add takes priority over delete if the point lies in both areas. The shortcut
					// is created only after the logo bitmap loads; a failed load creates nothing.
					if (isInAddArea) {
						GlideUtils.loadBitmap(getActivity(), item.getWebSiteLogoSeted(), new BitmapUtil.GlideLoadListener() {
							@Override
							public void loadOK(final Bitmap bitmap) {
								PhoneManager.getInstance().installShortCut(item.getWebSiteName(),bitmap,item.getWebSiteMainHost());
							}

							@Override
							public void loadError(String error) {

							}
						});
					} else if (isInDeleteArea) {
						// The item is removed from the adapter and its database row is deleted by
						// its id in string form.
						dragAdapter.removeItem(index);
						DBAllManager.getInstance().getWebSiteDatabase()
								.deleteChannelItem(item.getWebSiteId() + "");
					}
				}
			}

			/***
			 * 排序改变了
			 */
			@Override
			public void onGridExchange(int oldIndex, int dropIndex) {
				if (dragAdapter != null) {
					// Collects every item whose order id changes, so the database update is a
					// single batch.
					List<WebSiteInfo> listItems = new ArrayList<>();

					int direction = 0;
					// 1 表示向下拖动，0 表示向上拖
					if (oldIndex < dropIndex) {
						direction = 1;
					}
					WebSiteInfo oldData = dragAdapter.getItem(oldIndex);
					int nextOrderId = oldData.getWebSiteOrderId();
					// Walks from the old position toward the drop position, giving each item the
					// order id of its neighbour nearer the start. For example, with old 1 and drop
					// 3 and ids 10, 20, 30 at positions 1 to 3, position 2 gets 10, position 3
					// gets 20, and the moved item gets 30.
					while (direction != 0 ? oldIndex < dropIndex : oldIndex > dropIndex) {
						if (direction != 0) {
							oldIndex++;
						} else {
							oldIndex--;
						}
						WebSiteInfo preData = dragAdapter.getItem(oldIndex);
						int tempOrderId = preData.getWebSiteOrderId();
						preData.setWebSiteOrderId(nextOrderId);
						listItems.add(preData);
						nextOrderId = tempOrderId;
					}
					oldData.setWebSiteOrderId(nextOrderId);
					listItems.add(oldData);
					DBAllManager.getInstance().getWebSiteDatabase()
							.updateAllChannelItemsOrderId(listItems);
				}
			}
		});

		LogUtils.e(TAG, "getAllChannelItems() mWebSiteType=" + mWebSiteType);
		List<WebSiteInfo> itemsList = DBAllManager.getInstance()
				.getWebSiteDatabase()
				.getAllChannelItems(mWebSiteType);

		// Types 1 and 2 put one built-in entry first, whose host is a marker string that
		// onItemClick recognises. The logo is stored as a drawable resource id in string form.
		// Nothing is added when the query returned null.
		if (mWebSiteType==1) {
			WebSiteInfo channelItem = new WebSiteInfo();
			channelItem.setWebSiteName("文章文学");
			channelItem.setWebSiteLogoSeted(R.drawable.ic_article_reader_plugin+"");
			channelItem.setWebSiteMainHost("MAIN_HOST_GO_ARTITLE");
			if (itemsList!=null) {
				itemsList.add(0,channelItem);
			}
		}

		if (mWebSiteType==2) {
			WebSiteInfo channelItem = new WebSiteInfo();
			channelItem.setWebSiteName("头条新闻");
			channelItem.setWebSiteLogoSeted(R.drawable.ic_today_news+"");
			channelItem.setWebSiteMainHost("MAIN_HOST_GO_TOP_NEWS");
			if (itemsList!=null) {
				itemsList.add(0,channelItem);
			}
		}

		if (dragAdapter != null)
			dragAdapter.notifyAllListDate(itemsList);
	}

	public BottomChannelTabView getBottomChannelTabView() {
		return mBottomChannelTabView;
	}

	@Override
	public void onNavChannelViewShow(boolean isShow) {
		if (mBottomChannelTabView != null) {
			if (isShow) {
				// The animation starts before the visibility change, so it plays as the bar
				// appears or disappears.
				mBottomChannelTabView.startAnimation(AnimationManager
						.getInstance().getTopBarShowAnimation());
				mBottomChannelTabView.setVisibility(View.VISIBLE);
			} else {
				mBottomChannelTabView.startAnimation(AnimationManager
						.getInstance().getTopBarHideAnimation());
				mBottomChannelTabView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLazyLoad() {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
	                        long l) {
		LogUtils.e(TAG, "onItemClick() 0");
		if (adapterView.getId() == R.id.dragGrid) {
			// Ignores taps when the adapter is empty or the position is outside 0 to count minus
			// 1.
			if (dragAdapter == null
					|| dragAdapter.getCount() <= 0
					|| dragAdapter.getCount() <= position
					|| position <= -1) {
				return;
			}

			final WebSiteInfo item = dragAdapter.getItem(position);
			// Stops here when the user is not logged in.
			if (!LoginActivity.checkLogined(getActivity())) {
				return;
			}

			if (item != null && !TextUtils.isEmpty(item.getWebSiteMainHost())) {
				// An http host opens in the in-app web view; the marker hosts from initView open
				// the article or news screens instead.
				if (UrlUtils.isHttpUrl(item.getWebSiteMainHost())) {
					AgentWebViewActivity.startActivity(getActivity(),
							item.getWebSiteMainHost());
				} else if ("main_host_add".equals(item
						.getWebSiteMainHost())) {
					ToastUtil.show("添加频道");
				} else if ("MAIN_HOST_GO_ARTITLE".equals(item.getWebSiteMainHost())) {
					ArticleActivity.startActivity(getActivity(),1);
				} else if ("MAIN_HOST_GO_TOP_NEWS".equals(item.getWebSiteMainHost())) {
					startActivity(new Intent(getActivity(), TodayNewsListActivity.class));
				} else if ("MAIN_HOST_GO_TOP_NEWS".equals(item.getWebSiteMainHost())) {
					ToastUtil.show("添加频道");
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}

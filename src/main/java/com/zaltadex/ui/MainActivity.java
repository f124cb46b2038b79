/*
 * Main screen for speaking text. submitText speaks a string through the TextSpeaker, runs
 * SpeakTextRunnable on a new thread, and stores a SpeakRecord that refreshList loads back into the
 * history list. onCreate starts SpeechService, registers speechObserver with the static
 * SpeechReceiver and SpeechService observables, wires one listener class per button and registers
 * a headset receiver; onDestroy undoes the observer, handler and receiver steps, so the two must
 * stay paired. onActivityResult turns image picks and crops into the header background and
 * portrait paths kept in ConfigUtil, which applyHeadBackground and setupOptionsPopup read back.
 */
package com.zaltadex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.fb.a_2;
import com.umeng.fb.b_2;
import com.zaltadex.R;
import com.zaltadex.receiver.SpeechReceiver;
import com.zaltadex.service.SpeechService;
import com.zaltadex.util.ClipboardUtil;
import com.zaltadex.util.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Observer;

public class MainActivity extends Activity {

	boolean busy = false;
	public boolean speaking = false;

	Button speakButton;// 播放按钮
	private Button clearButton;// 清空按钮
	private Button copyButton;// 拷贝按钮
	private Button pasteButton;// 粘贴按钮
	private Button shareButton;// 分享按钮
	private Button historyButton;// 历史记录按钮
	private Button settingsButton;// 设置按钮

	/**
	 * Assigned only by setupOptionsPopup, so it stays null until that method has run for this
	 * activity.
	 */
	PopupWindow optionsPopup;// 输入内容操作菜单视图

	// 播放文本所用引擎
	com.zaltadex.speech.engine.TextSpeaker speaker;
	EditText inputField;// 语音编辑输入框
	private ListView historyList;// 历史记录列表
	private RecordListAdapter listAdapter;// 历史记录列表项适配器

	private RelativeLayout adContainer;// 广告视图容器
	private AdView adView;// 广告视图

	private HeadsetPlugReceiver headsetReceiver;
	TextView lengthView;// 文本长度视图
	public com.zaltadex.db.RecordStore recordStore;

	private final TextWatcher textWatcher = new InputTextWatcher(this);

	/**
	 * Removes exactly what onCreate and onResume added: both observers, any pending refresh
	 * message 1 and the headset receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpeechReceiver.observable.deleteObserver(speechObserver);
		SpeechService.observable.deleteObserver(speechObserver);
		refreshHandler.removeMessages(1);
		unregisterReceiver(headsetReceiver);
	}

	/**
	 * Delay in milliseconds (60000 = one minute) before the message 1 queued in onResume reaches
	 * refreshHandler; each onResume queues one more.
	 */
	private final int refreshInterval = 60000;
	final Handler refreshHandler = new RefreshHandler(this);

	/**
	 * Built with this activity and added to two static observables in onCreate, so those
	 * observables keep the activity reachable until onDestroy removes it.
	 */
	public Observer speechObserver = new SpeechObserver(this);

	/**
	 * Uses the image path saved under READ_HEAD_BACKGRAND_PATH, or the top_bar drawable when no
	 * path is stored; runs on create and again after a background pick.
	 */
	final void applyHeadBackground() {
		String backGroundPath = ConfigUtil.getString("READ_HEAD_BACKGRAND_PATH");
		View layout = this.findViewById(R.id.read_head_layout);
		if (!TextUtils.isEmpty(backGroundPath)) {
			try {
				// Drawable.createFromPath returns null for a file it cannot decode, which clears
				// the background; a thrown exception is only logged and keeps the old background.
				layout.setBackgroundDrawable(Drawable
						.createFromPath(backGroundPath));
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.top_bar));
		}
	}

	// 构建输入内容操作菜单，按钮文字随已保存的背景和头像路径变化
	static void setupOptionsPopup(MainActivity activity) {
		// Button labels reflect the saved paths at build time only, so a path set later shows in
		// the labels only after the popup is built again.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popup_options, null);
		Button topButton = (Button) view.findViewById(R.id.popup_top_button);
		Button backgroundButton = (Button) view
				.findViewById(R.id.popup_background_button);
		Button portraitButton = (Button) view
				.findViewById(R.id.popup_portrait_button);
		Button bottomButton = (Button) view
				.findViewById(R.id.popup_bottom_button);
		if (TextUtils.isEmpty(ConfigUtil.getString("READ_HEAD_BACKGRAND_PATH"))) {
			backgroundButton.setText(activity.getResources().getString(
					R.string.background_unset_label));
		} else {
			backgroundButton.setText(activity.getResources().getString(
					R.string.background_set_label));
		}
		if (TextUtils.isEmpty(ConfigUtil.getString("READ_HEAD_PORTRAIT_PATH"))) {
			portraitButton.setText(activity.getResources().getString(
					R.string.portrait_unset_label));
		} else {
			portraitButton.setText(activity.getResources().getString(
					R.string.portrait_set_label));
		}
		topButton.setOnClickListener(new PopupTopButtonListener(activity));
		backgroundButton.setOnClickListener(new BackgroundButtonListener(activity));
		portraitButton.setOnClickListener(new PortraitButtonListener(activity));
		bottomButton.setOnClickListener(new PopupBottomButtonListener(activity));
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		activity.optionsPopup = new PopupWindow(view, -1, -2);
		activity.optionsPopup.setOutsideTouchable(true);
		activity.optionsPopup.getContentView().setOnTouchListener(
				new PopupTouchListener(activity));
		activity.optionsPopup.setAnimationStyle(R.style.PopupAnimation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		com.umeng.a.a.c(this);

		b_2.a(this, a_2.AlertDialog);

		com.umeng.b.b.a();
		com.umeng.b.b.a(this);

		recordStore = new com.zaltadex.db.RecordStore(this);

		startService(new Intent(this, SpeechService.class));

		// 快捷方式
		boolean init = ConfigUtil.getBoolean(
				"IS_FIRST_RUN_AFTER_INSTALL", true);
		// The flag defaults to true, so only the first launch after install enters, and it is
		// cleared before the broadcast so the shortcut request is sent at most once.
		if (init) {
			ConfigUtil.putBoolean("IS_FIRST_RUN_AFTER_INSTALL",
					false);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClass(this, getClass());
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setComponent(new ComponentName(getPackageName(),
					getPackageName() + ".ui.MainActivity"));
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			// With duplicate set to false, the launcher is asked not to add a second icon of the
			// same name.
			intent.putExtra("duplicate", false);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(MainActivity.this,
							R.drawable.ic_launcher));
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
		}

		applyHeadBackground();

		SpeechReceiver.observable.addObserver(speechObserver);
		SpeechService.observable.addObserver(speechObserver);

		inputField = (EditText) findViewById(R.id.speak_content);
		lengthView = (TextView) findViewById(R.id.length_view);

		historyList = (ListView) findViewById(R.id.history_list);

		speakButton = (Button) findViewById(R.id.audition_submit_button);

		clearButton = (Button) findViewById(R.id.clear_button);
		copyButton = (Button) findViewById(R.id.copy_button);
		pasteButton = (Button) findViewById(R.id.paste_button);
		shareButton = (Button) findViewById(R.id.share_button);
		historyButton = (Button) findViewById(R.id.history_button);
		settingsButton = (Button) findViewById(R.id.settings_button);

		// Auto-paste defaults to on and copies the clipboard only when it is non-empty. The length
		// view is set by hand because textWatcher is attached afterwards and never sees this
		// setText. Example: clipboard "hello" shows "5"; an empty clipboard and empty field show
		// "0".
		if (ConfigUtil.getBoolean("IS_AUTO_PASTE", true)) {
			if (!TextUtils.isEmpty(ClipboardUtil.getText(this))) {
				inputField.setText(ClipboardUtil.getText(this));
			}
			String length = new StringBuilder(String.valueOf(inputField
					.getText().length())).toString();
			lengthView.setText(length);
		}

		inputField.addTextChangedListener(textWatcher);

		// speakText calls this speaker, so submitText and speakText must not run before this
		// assignment.
		speaker = new ActivityTextSpeaker(this, getApplicationContext());

		speakButton.setOnClickListener(new SpeakButtonListener(this));

		clearButton.setOnClickListener(new ClearButtonListener(this));

		copyButton.setOnClickListener(new CopyButtonListener(this));

		pasteButton.setOnClickListener(new PasteButtonListener(this));

		shareButton.setOnClickListener(new ShareButtonListener(this));

		historyButton.setOnClickListener(new HistoryButtonListener(this));

		settingsButton.setOnClickListener(new SettingsButtonListener(this));

		// recordStore was created earlier in onCreate, so the first fill can read it here.
		refreshList();

		// 广告
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		adView = new AdView(this, AdSize.BANNER, "1103973491",
				"5090309396363684");
		adView.setAdListener(new BannerAdListener(this));
		// Clears the container before adding the new banner, so only one ad view is inside.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.fetchAd(adRequest);

		// 耳机状态变化
		headsetReceiver = new HeadsetPlugReceiver(this);
		// Headset plug and unplug broadcasts reach headsetReceiver until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, filter);
	}

	/**
	 * The negative button only closes the dialog; the positive button is handled by
	 * ConfirmDialogListener.
	 */
	public final void showConfirmDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.prompt_title))
				.setMessage(getResources().getString(R.string.smssetforread))
				.setNegativeButton(getResources().getString(R.string.cance),
						null)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new ConfirmDialogListener(this)).create().show();
	}

	/**
	 * 提交文本：播放、后台处理并保存记录
	 * 
	 * @param inputString
	 */
	public final void submitText(final String inputString) {

		// 开始播放
		speakText(inputString);

		// The network warning is spoken after the submitted text and at most once per activity
		// instance, since networkErrorShown is only ever set to true.
		if (!com.zaltadex.util.AppUtil.isNetworkAvailable(getApplicationContext())
				&& !networkErrorShown) {
			speakText("网络连接失败，请检查网络。");
			networkErrorShown = true;
		}

		// 记录提交时间
		long t1 = System.currentTimeMillis();

		// 在后台线程中处理文本
		new Thread(new SpeakTextRunnable(this, inputString, t1)).start();

		// 添加记录
		com.zaltadex.bean.SpeakRecord record = new com.zaltadex.bean.SpeakRecord(inputString, t1, 1, 1);
		// The record gets the same t1 as the background runnable, so both share one timestamp;
		// refreshList then shows the new entry.
		recordStore.addRecord(record);
		// 刷新列表
		refreshList();
	}

	/**
	 * 刷新记录
	 */
	public final void refreshList() {
		// A new adapter is built on every call instead of updating the old one, so the list always
		// mirrors recordStore.getRecords at that moment.
		List<com.zaltadex.bean.SpeakRecord> records = recordStore.getRecords();
		Log.d("mycall", "list size=" + records.size());
		listAdapter = new RecordListAdapter(MainActivity.this, records);
		historyList.setAdapter(listAdapter);
		// 显示
		listAdapter.notifyDataSetChanged();
		historyList.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放文本
	 * 
	 * @param text
	 *            语音文本
	 */
	public final void speakText(String text) {
		// 去掉方括号标记
		boolean isSpeak = false;
		// Bracket stripping happens only when AppUtil.shouldFilter accepts the text.
		if (com.zaltadex.util.AppUtil.shouldFilter(text)) {
			isSpeak = true;
		}
		if (isSpeak) {
			// Each pass finds the first "[" and the next "]" after it, then replace drops every
			// identical copy of that span. Example: "a[b]c[b]d[e]" becomes "acd[e]", then "acd".
			// An unclosed "[" ends the loop, so "x[y" is spoken unchanged.
			while (text.contains("[")) {
				int open = text.indexOf("[");
				int close = text.indexOf("]", open);
				if (close < 0) {
					break;
				}
				String t = text.substring(open, close + 1);
				text = text.replace(t, "");
			}
		}
		speaker.speak(text);
		// The label switches to the stop text whenever speech starts, the network warning
		// included.
		speakButton.setText(getResources().getString(R.string.play_button_stop));
	}

	private boolean networkErrorShown = false;
	/**
	 * External-storage folder where the cropped portrait is written as camera.jpg.
	 */
	public String photoDirectory = Environment.getExternalStorageDirectory()
			+ "/Android/data/com/camera/read/";

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a.a(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("chat", "requestCode=" + requestCode);
		// Codes 34 and 35 need RESULT_OK (-1) and an intent. The path comes from the _data column
		// of the returned URI and stays null if the cursor is null, empty or lacks that column.
		if ((requestCode == 34) || (requestCode == 35)) {
			if ((resultCode == -1) && (data != null)) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { "_data" };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
				Log.d("picturePath", "picturePath" + picturePath);
				// Code 34 passes the image to a crop activity for a 1:1, 200x200 bitmap returned
				// inline in the data extra, which arrives back as request code 3.
				if (requestCode == 34) {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(selectedImage, "image/*");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
					intent.putExtra("crop", "true");
					intent.putExtra("scale", true);
					intent.putExtra("scaleUpIfNeeded", true);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 3);
				} else {
					// 背景
					if (!TextUtils.isEmpty(picturePath)) {
						// Code 35 stores a path only when one was found, then reapplies the
						// background either way, so a failed lookup keeps the current image.
						ConfigUtil.putString("READ_HEAD_BACKGRAND_PATH",
								picturePath);
					}
					applyHeadBackground();
				}

			}
		} else if (requestCode == 137) {
			// Code 137 only reloads the history list.
			refreshList();
		} else if (requestCode == 3) {
			// Code 3 carries the cropped bitmap from the crop request sent for code 34.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					boolean saved = false;
					// The portrait file is written only when external storage reports the mounted
					// state.
					if (Environment.getExternalStorageState().equals("mounted")) {
						File destDirectory = new File(photoDirectory);
						if (!destDirectory.exists()) {
							destDirectory.mkdirs();
						}
						String photo_path = photoDirectory + "camera.jpg";
						File file = new File(photo_path);
						FileOutputStream fo = null;
						try {
							file.createNewFile();
							fo = new FileOutputStream(file);
						} catch (Exception e) {
							// 无法创建文件时不保存图片
							e.printStackTrace();
						}
						// saved becomes true only when the stream opened, the bitmap is non-null
						// and compress succeeds, so a failed write never replaces the stored
						// portrait path.
						if (fo != null && photo != null) {
							try {
								boolean written = photo.compress(Bitmap.CompressFormat.PNG,
										100, fo);
								fo.flush();
								fo.close();
								saved = written;
							} catch (IOException e) {
								e.printStackTrace();

							}
						}
					}
					String photo_path = photoDirectory + "camera.jpg";
					if (saved && !TextUtils.isEmpty(photo_path)) {
						ConfigUtil.putString("READ_HEAD_PORTRAIT_PATH",
								photo_path);
					}
					refreshList();
				}
			}
			refreshList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 一分钟后发送消息 1
		refreshHandler.sendEmptyMessageDelayed(1, refreshInterval);
		com.umeng.a.a.b(this);
	}

}

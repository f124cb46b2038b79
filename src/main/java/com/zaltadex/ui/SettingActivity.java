/*
 * Settings screen that shows stored ConfigUtil options as CheckedTextViews whose labels are built
 * by setCheckedLabel: a prompt line, then a red state line. onCreate reads the stored values, sets
 * checks, labels and row visibility, then attaches one listener class per control. The call-times
 * and SMS-style rows are hidden when their parent option is off, and their choices are made in
 * dialogs from onCreateDialog that preselect the stored index. The system-settings link is shown
 * only when the MIUIHelper version name is V5 or V6, a result cached in ConfigUtil after the first
 * check.
 */
package com.zaltadex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.a_2;
import com.zaltadex.R;
import com.zaltadex.util.ConfigUtil;
import com.zaltadex.util.MIUIHelper;

public class SettingActivity extends Activity {

	private CheckedTextView callSpeakCheck;
	CheckedTextView callTimesCheck;
	private CheckedTextView ringerCheck;
	private CheckedTextView smsSpeakCheck;
	CheckedTextView smsStyleView;
	private CheckedTextView showSmsContentCheck;
	private CheckedTextView autoPasteCheck;
	private CheckedTextView firstExtraCheck;
	private CheckedTextView secondExtraCheck;
	private CheckedTextView thirdExtraCheck;

	/**
	 * Assigned in onCreate before the seek bar is read, and null before that.
	 */
	AudioManager audioManager = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		Button back = (Button) findViewById(R.id.back_button);
		SeekBar voice_seekbar = (SeekBar) findViewById(R.id.voice_seekbar);

		// The seek bar shows the voice-call stream volume doubled; for example, volume 4 sets
		// progress 8.
		voice_seekbar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 2);
		callSpeakCheck = (CheckedTextView) findViewById(R.id.call_speak_cb);
		callTimesCheck = (CheckedTextView) findViewById(R.id.call_speak_times_cb);
		ringerCheck = (CheckedTextView) findViewById(R.id.ringer_cb);
		smsSpeakCheck = (CheckedTextView) findViewById(R.id.sms_cb);
		smsStyleView = (CheckedTextView) findViewById(R.id.sms_style_tv);
		showSmsContentCheck = (CheckedTextView) findViewById(R.id.show_sms_cb);
		autoPasteCheck = (CheckedTextView) findViewById(R.id.auto_paste_cb);
		firstExtraCheck = (CheckedTextView) findViewById(R.id.first_extra_cb);
		secondExtraCheck = (CheckedTextView) findViewById(R.id.second_extra_cb);
		thirdExtraCheck = (CheckedTextView) findViewById(R.id.third_extra_cb);

		// Call and SMS reading default to on when nothing is stored; both values are kept to
		// decide below whether their sub-rows are visible.
		boolean isCallSpeak = ConfigUtil
				.getBoolean("IS_CALL_SPEACK_ON", true);
		setCallSpeakChecked(isCallSpeak);
		setRingerChecked(ConfigUtil.getBoolean("IS_RINGER_ON", true));
		boolean isSmsSpeak = ConfigUtil
				.getBoolean("IS_SMS_SPEACK_ON", true);
		setSmsSpeakChecked(isSmsSpeak);
		setShowSmsContentChecked(ConfigUtil
				.getBoolean("IS_SHOW_SMS_CONTENT", true));
		setAutoPasteChecked(ConfigUtil.getBoolean(
				"IS_AUTO_PASTE", true));

		if (!isCallSpeak) {
			callTimesCheck.setVisibility(View.GONE);
		} else {
			callTimesCheck.setVisibility(View.VISIBLE);
		}
		if (!isSmsSpeak) {
			smsStyleView.setVisibility(View.GONE);
		} else {
			smsStyleView.setVisibility(View.VISIBLE);
		}

		// The stored ints index the string arrays directly, so a value outside an array's range
		// throws while the label is built.
		setCallSpeakTimesText((ConfigUtil.getInt("CALL_SPEACK_TIMES")));
		setSmsSpeakStyleText((ConfigUtil.getInt("SMS_SPEACK_STYLES")));

		final TextView systemopen = (TextView) findViewById(R.id.systemsetopen);
		systemopen.setOnClickListener(new SystemSettingListener(this));
		MIUIHelper.init();
		boolean miUi = false;
		// The version name is read only once: the first run stores hasGetMiUi and isMiUi, and
		// every later run uses the cached isMiUi without asking MIUIHelper again.
		if (ConfigUtil.getBoolean(
				"hasGetMiUi", false)) {
			miUi = ConfigUtil
					.getBoolean("isMiUi", false);
		} else {
			String miUiSystemProperty = MIUIHelper.getMiuiVersionName();
			Log.d("MIUIHelper", "miuiSystemProperty=" + miUiSystemProperty);
			// Only the exact names V5 and V6 count; null or any other value gives false.
			if ("V5".equals(miUiSystemProperty)
					|| "V6".equals(miUiSystemProperty)) {
				miUi = true;
			} else {
				miUi = false;
			}
			ConfigUtil.putBoolean("hasGetMiUi", true);
			ConfigUtil.putBoolean("isMiUi", miUi);
		}
		// When the check gives false the link is removed from the layout; otherwise it keeps its
		// layout visibility.
		if (!miUi) {
			systemopen.setVisibility(View.GONE);
		}

		// back键
		back.setOnClickListener(new BackButtonListener(this));

		// 音量调节
		voice_seekbar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		// 来电朗读
		callSpeakCheck.setOnClickListener(new CallSpeakListener(this));

		// 来电朗读次数
		callTimesCheck.setOnClickListener(new CallTimesListener(this));
		// 铃声

		ringerCheck.setOnClickListener(new RingerListener(this));

		// 读出收到的短信
		smsSpeakCheck.setOnClickListener(new SmsSpeakListener(this));

		// 短信朗读格式
		smsStyleView.setOnClickListener(new SmsStyleListener(this));

		// 显示短信正文
		showSmsContentCheck.setOnClickListener(new ShowSmsContentListener(this));

		// 自动粘贴剪切板内容
		autoPasteCheck.setOnClickListener(new AutoPasteListener(this));

		firstExtraCheck.setOnClickListener(new FirstExtraOptionListener(this));

		secondExtraCheck.setOnClickListener(new SecondExtraOptionListener(this));

		thirdExtraCheck.setOnClickListener(new ThirdExtraOptionListener(this));

		a_2.a(new String[] {
				"baidu", "中 国 "
		});
		adView = new AdView(this);
		int width = RelativeLayout.LayoutParams.FILL_PARENT;
		int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		new RelativeLayout.LayoutParams(width, height);
		LinearLayout container = (LinearLayout) findViewById(R.id.ad_container);
		container.addView(adView);
	}

	private com.baidu.mobads.AdView adView;

	/**
	 * Puts the call_speak_times_pre prompt on the first line and the chosen call_speack_times
	 * entry on the second; time must be a valid index into that array.
	 */
	private void setCallSpeakTimesText(int time) {
		String next_ = getResources().getStringArray(R.array.call_speack_times)[time];
		setCheckedLabel(callTimesCheck, getResources().getString(R.string.call_speak_times_pre),
				next_);
	}

	/**
	 * Html.fromHtml("<br>") gives a single newline, and beginLabel is inserted before it. The
	 * prompt and newline get the medium style; a non-null endLabel is appended in the small style
	 * and red. Example: "Call" and "On" give "Call\nOn", spans 0..5 and 5..7.
	 */
	private void setCheckedLabel(CheckedTextView view, String beginLabel,
			String endLabel) {
		SpannableStringBuilder label = new SpannableStringBuilder(
				Html.fromHtml("<br>"));

		// A null or empty prompt leaves only the newline, so the end text stands alone on the
		// second line.
		if (!TextUtils.isEmpty(beginLabel)) {
			label.insert(0, beginLabel);
		}

		int beforeStateDesc = label.length();
		TextAppearanceSpan primary = new TextAppearanceSpan(this,
				android.R.style.TextAppearance_Small_Inverse);
		TextAppearanceSpan secondary = new TextAppearanceSpan(this,
				android.R.style.TextAppearance_Small_Inverse);
		label.setSpan(new TextAppearanceSpan(this,
				android.R.style.TextAppearance_Medium_Inverse), 0,
				beforeStateDesc, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		if (endLabel != null) {
			label.append(endLabel);
			int afterStateDesc = label.length();
			label.setSpan(secondary, beforeStateDesc, afterStateDesc,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			label.setSpan(new ForegroundColorSpan(0xffff0000), beforeStateDesc,
					afterStateDesc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		view.setText(label);
	}

	// 启动自动粘贴
	private void setAutoPasteChecked(boolean checked) {
		// Sets the check mark and rebuilds the label in the same call, so the two always agree;
		// the other toggle setters below follow the same pattern.
		if (checked) {
			autoPasteCheck.setChecked(true);
			setCheckedLabel(autoPasteCheck, getResources().getString(
					R.string.auto_paste_pre), getResources().getString(
					R.string.auto_paste_next_checked));
		} else {
			autoPasteCheck.setChecked(false);
			setCheckedLabel(autoPasteCheck, getResources().getString(
					R.string.auto_paste_pre), getResources().getString(
					R.string.call_speak_next_un_checked));
		}
	}

	/**
	 * Same as setCallSpeakTimesText, but it indexes sms_speack_styles and uses the sms_style_pre
	 * prompt.
	 */
	private void setSmsSpeakStyleText(int style) {
		String next_ = getResources().getStringArray(R.array.sms_speack_styles)[style];
		setCheckedLabel(smsStyleView, getResources().getString(R.string.sms_style_pre),
				next_);
	}

	// 来电朗读
	private void setCallSpeakChecked(boolean checked) {
		// Both branches share the call_speak_pre prompt and differ only in the check state and the
		// end text.
		if (checked) {
			callSpeakCheck.setChecked(true);
			setCheckedLabel(callSpeakCheck, getResources().getString(
					R.string.call_speak_pre), getResources().getString(
					R.string.call_speak_next_checked));
		} else {
			callSpeakCheck.setChecked(false);
			setCheckedLabel(callSpeakCheck, getResources().getString(
					R.string.call_speak_pre), getResources().getString(
					R.string.call_speak_next_un_checked));
		}
	}

	// 铃声开关
	final void setRingerChecked(boolean checked) {
		if (checked) {
			ringerCheck.setChecked(true);
			setCheckedLabel(ringerCheck, getResources().getString(
					R.string.ringer_cb_pre), getResources().getString(
					R.string.call_speak_next_checked));
		} else {
			ringerCheck.setChecked(false);
			setCheckedLabel(ringerCheck, getResources().getString(
					R.string.ringer_cb_pre), getResources().getString(
					R.string.call_speak_next_un_checked));
		}
	}

	// 显示短信正文
	final void setShowSmsContentChecked(boolean checked) {
		if (checked) {
			showSmsContentCheck.setChecked(true);
			setCheckedLabel(showSmsContentCheck, getResources().getString(
					R.string.show_sms_pre), getResources().getString(
					R.string.call_speak_next_checked));
		} else {
			showSmsContentCheck.setChecked(false);
			setCheckedLabel(showSmsContentCheck, getResources().getString(
					R.string.show_sms_pre), getResources().getString(
					R.string.call_speak_next_un_checked));
		}
	}

	// 收到短信朗读
	final void setSmsSpeakChecked(boolean checked) {
		if (checked) {
			smsSpeakCheck.setChecked(true);
			setCheckedLabel(smsSpeakCheck, getResources().getString(
					R.string.sms_speak_pre), getResources().getString(
					R.string.call_speak_next_checked));
		} else {
			smsSpeakCheck.setChecked(false);
			setCheckedLabel(smsSpeakCheck, getResources().getString(
					R.string.sms_speak_pre), getResources().getString(
					R.string.call_speak_next_un_checked));
		}
	}

	public void onPause() {
		super.onPause();
		com.umeng.a.a.a(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
	}

	/**
	 * Builds one of three dialogs by id. Any other id falls through the switch and returns the
	 * dialog built last, or null if none was built yet.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case dialogCallTimes:
			int time = ConfigUtil
					.getInt("CALL_SPEACK_TIMES");
			builder.setTitle(R.string.call_speak_times_title);
			// The stored CALL_SPEACK_TIMES value preselects an item; taps on the list go to
			// CallTimesChoiceListener, and the cance button goes to CallTimesConfirmListener.
			builder.setPositiveButton(R.string.cance, new CallTimesConfirmListener(this))
					.setSingleChoiceItems(R.array.call_speack_times, time,
							new CallTimesChoiceListener(this));
			currentDialog = builder.create();
			break;

		case dialogSmsStyle:
			// Same shape as the call-times dialog, keyed on SMS_SPEACK_STYLES and the
			// sms_speack_styles array.
			int style = ConfigUtil.getInt("SMS_SPEACK_STYLES");
			builder.setTitle(R.string.sms_style_title);
			builder.setPositiveButton(R.string.cance, new SmsStyleConfirmListener(this))
					.setSingleChoiceItems(R.array.sms_speack_styles, style,
							new SmsStyleChoiceListener(this));
			currentDialog = builder.create();
			break;
		// 提示对话框
		case dialogInfo:
			// The info dialog's body is a plain TextView holding the alarm string.
			TextView tv = new TextView(this);
			tv.setText(getResources().getString(R.string.alarm));
			builder.setTitle(R.string.info_dialog_title);
			builder.setView(tv);
			builder.setPositiveButton(R.string.cance, new InfoDialogConfirmListener(this));
			currentDialog = builder.create();
			break;
		}
		return currentDialog;
	}

	/**
	 * Overwritten by every onCreateDialog case, so it holds only the most recently built dialog.
	 */
	private Dialog currentDialog = null;

	/**
	 * Ids 1 to 3 that onCreateDialog switches on.
	 */
	private final int dialogCallTimes = 0x1;
	private final int dialogSmsStyle = 0x2;
	private final int dialogInfo = 0x3;
}

/*
 * Wraps the process-wide Baidu SpeechSynthesizer in a lazily created singleton. checkInit must run
 * before anything else: it stores the context and calls init. init sets the listener, a 16 kHz
 * sample rate and the app credentials, checks authentication in ONLINE mode, applies the config
 * parameters, then calls initTts. Most other methods pass straight to the engine and return -1 or
 * do nothing while it is null. release drops the engine and clears the shared static flag, so the
 * next checkInit builds it again.
 */
package com.zaltadex.manager.tts.synthesizer.baidu;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.zaltadex.manager.tts.synthesizer.baidu.listener.MainHandlerConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 合成主类：完成合成api调用
 *
 */
public class DiscoBaiduSyntherizer implements MainHandlerConstant {

	private static final String TAG = "DiscoBaiduSyntherizer";
	private static DiscoBaiduSyntherizer mInstance;
	/**
	 * Static flag shared by every caller. checkInit sets it first, then init replaces it with the
	 * real outcome, and release clears it.
	 */
	private static boolean isInitied = false;
	protected SpeechSynthesizer mSpeechSynthesizer; // 合成引擎

	protected Context context;

	/**
	 * The second null check inside the class lock stops two first callers that arrive together
	 * from each building an instance.
	 */
	public static DiscoBaiduSyntherizer getInstance() {
		if (mInstance == null) {
			synchronized (DiscoBaiduSyntherizer.class) {
				if (mInstance == null) {
					mInstance = new DiscoBaiduSyntherizer();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 尚未初始化或合成引擎为空时，使用传入的配置初始化合成引擎。
	 */
	public void checkInit(Context context, InitConfig config) {
		// Setup is skipped only when the flag is set and the engine exists. After release the
		// engine is null, so the next call runs init again.
		if(isInitied && mSpeechSynthesizer != null){
			return;
		}
		this.context = context;
		// The flag is set before init, and init overwrites it: false on an auth failure or a
		// nonzero initTts code, true when initTts returns 0.
		isInitied = true;
		init(config);
	}

	public boolean isInitOK(){
		return isInitied;
	}

	/**
	 * 设置最主要的播报人
	 *
	 * @param speaker 发音人的vcn或者per值
	 */
	public void setSpeaker(String speaker){
		if(mSpeechSynthesizer == null){
			return;
		}

		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
	}

	/**
	 * 设置播报语速
	 * @param speed 语速
	 */
	public void setSpeed(int speed){
		if(mSpeechSynthesizer == null){
			return;
		}

		// setParam takes string values, so the int is turned into a decimal string; for example,
		// speed 5 becomes "5".
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed+"");
	}

	/**
	 * 设置音调
	 * @param pitch 音调
	 */
	public void setPitch(int pitch){
		if(mSpeechSynthesizer == null){
			return;
		}

		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, pitch+"");
	}

	/**
	 * 设置音量
	 * @param volume 音量
	 */
	public void setVolume(int volume){
		if(mSpeechSynthesizer == null){
			return;
		}

		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, volume+"");
	}

	private boolean init(InitConfig initConfig) {
		sendToUiThread("初始化开始");
		// Only ONLINE mode runs the auth check below. Other modes go straight to setting
		// parameters and initTts.
		boolean isOnline = initConfig.getTtsMode().equals(TtsMode.ONLINE);
		// 获取语音合成对象实例
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		// Context, listener, sample rate and credentials are all set on the engine before auth and
		// initTts run.
		mSpeechSynthesizer.setContext(context);
		// 设置合成的参数
		mSpeechSynthesizer.setSpeechSynthesizerListener(initConfig.getListener());
		mSpeechSynthesizer.setAudioSampleRate(SpeechSynthesizer.AUDIO_SAMPLERATE_16K);
		mSpeechSynthesizer.setAppId(initConfig.getAppId());
		mSpeechSynthesizer.setApiKey(initConfig.getAppKey(), initConfig.getSecretKey());

		if (isOnline) { // 检查鉴权结果
			try {
				AuthInfo authInfo = mSpeechSynthesizer.auth(initConfig.getTtsMode());
				if (!authInfo.isSuccess()) {
					sendToUiThread("鉴权失败 =" + authInfo.getTtsError().getDetailMessage());
					isInitied = false;
					return false;
				} else {
					sendToUiThread("验证通过，离线正式授权文件存在。");
				}
			}catch (Exception e){
				// An exception thrown by auth is printed and swallowed, and init goes on to set
				// parameters and call initTts.
				e.printStackTrace();
			}
		}
		// 初始化前设置配置中的参数
		setParams(initConfig.getParams());

		// The config parameters were applied just above, before initTts. A result code of 0 marks
		// success, and any other code clears the flag.
		if (mSpeechSynthesizer != null) {
			int result = mSpeechSynthesizer.initTts(initConfig.getTtsMode());
			if (result != 0) {
				sendToUiThread("【error】initTts 初始化失败 + errorCode：" + result);
				isInitied = false;
			}else{
				isInitied = true;
			}
		}
		sendToUiThread(2, "合成引擎初始化成功");



		// Returns the flag as set by the initTts outcome or by the auth branch.
		return isInitied;
	}


	public int speak(String text) {
		Log.i(TAG, "speak text:" + text);
		if(mSpeechSynthesizer != null){
			return mSpeechSynthesizer.speak(text);
		}
		return -1;
	}

	public int speak(String text, String utteranceId) {
		return mSpeechSynthesizer.speak(text, utteranceId);
	}

	/**
	 * 合成但是不播放
	 *
	 * @param text 要合成的文本
	 * @return 合成引擎返回的结果码
	 */
	public int synthesize(String text) {
		if (mSpeechSynthesizer == null) {
			return -1;
		}
		return mSpeechSynthesizer.synthesize(text);
	}
	/**
	 * 合成但是不播放
	 *
	 * @param text 要合成的文本
	 * @param utteranceId 在回调中原值返回，用于将每次操作与回调对应起来。
	 * @return 合成引擎返回的结果码
	 */
	public int synthesize(String text, String utteranceId) {
		if (mSpeechSynthesizer == null) {
			return -1;
		}
		return mSpeechSynthesizer.synthesize(text, utteranceId);
	}

	/**
	 * 批量播放
	 * @param tuples 文本与可选的utteranceId
	 * @return 合成引擎返回的结果码
	 */
	public int batchSpeak(List<Pair<String, String>> tuples) {
		// Builds one bag per pair and keeps the list order. A null second element leaves that bag
		// without an utterance id.
		List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
		for (Pair<String, String> pair : tuples) {
			SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
			bag.setText(pair.first);
			if (pair.second != null) {
				bag.setUtteranceId(pair.second);
			}
			bags.add(bag);
		}
		return mSpeechSynthesizer.batchSpeak(bags);
	}


	/**
	 * Copies each map entry onto the engine as a parameter. Nothing happens when the map or the
	 * engine is null.
	 */
	public void setParams(Map<String, String> params) {
		if (params != null && mSpeechSynthesizer != null) {
			Iterator<Entry<String,String>> iterator = params.entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String,String> entry = iterator.next();
				mSpeechSynthesizer.setParam(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 暂停播放
	 *
	 * @return 合成引擎返回的结果码
	 */
	public int pause() {
		if (mSpeechSynthesizer == null) {
			return -1;
		}
		return mSpeechSynthesizer.pause();
	}

	/**
	 * 继续播放
	 *
	 * @return 合成引擎返回的结果码
	 */
	public int resume() {
		if (mSpeechSynthesizer == null) {
			return -1;
		}
		return mSpeechSynthesizer.resume();
	}

	/**
	 * 停止合成引擎
	 */
	public void stop(){
		if(mSpeechSynthesizer != null){
			try {
				// Any exception from the engine's stop is printed and swallowed, so callers never
				// see it.
				mSpeechSynthesizer.stop();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换离线发音人
	 *
	 * @param txtFilename 离线语音资源
	 * @param modelFilename 模型文件
	 * @return 1
	 */

	public int loadModel(String txtFilename, String modelFilename) {
		if(mSpeechSynthesizer != null){
			// The engine's return value is not read, so this method returns 1 whether or not an
			// engine exists.
			mSpeechSynthesizer.loadModel(txtFilename, modelFilename);
			sendToUiThread("切换离线发音人成功。");
		}
		return 1;
	}

	/**
	 * 设置音频左右声道音量
	 *
	 * @param left  左声道音量
	 * @param right 右声道音量
	 */
	public  void setStereoVolume(float left, float right) {
		mSpeechSynthesizer.setStereoVolume(left, right);
	}


	/**
	 * Releases and nulls the engine and clears the flag. This puts the object back in the state
	 * checkInit expects before it builds an engine.
	 */
	public void release() {
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.release();
			mSpeechSynthesizer = null;
		}
		isInitied = false;
	}


	protected void sendToUiThread(String message) {
		sendToUiThread(0, message);
	}

	/**
	 * The what value is not used. The message is only logged, together with the current thread's
	 * name.
	 */
	protected void sendToUiThread(int what, String message) {
		Log.i(TAG, "sendToUiThread() "+Thread.currentThread().getName()+message);
	}
}

/*
 * Drives a native speech engine (Aisound) as a single shared synthesizer that turns text into
 * audio for listeners. speak validates state, applies the per-request parameters, stops any
 * utterance still running and queues the text with its listener on a TtsRunThread. startTtsSpeak
 * then sends the begin callback, makes the audio player match the requested stream and runs the
 * native speak call. The engine calls back into this object to pull resource data and to push
 * synthesized audio, which goes to the AudioPlayer. mTtsStatus, shared with the run thread, gates
 * output, stopping and completion reporting, and mInitLock serializes listener callbacks with
 * state changes.
 */
package com.iflytek.business.speech.impl;

import android.content.Context;

import com.iflytek.aisound.Aisound;
import com.iflytek.aisound.TtsParam;
import com.iflytek.audio.AudioPlayer;
import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.interfaces.ISpeechSynthesizer;
import com.iflytek.business.speech.tts.impl.TtsReadResource;
import com.iflytek.business.speech.tts.impl.TtsStatus;
import com.iflytek.business.speech.tts.interfaces.IAisoundListener;
import com.iflytek.util.log.Logging;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;

public class SpeechSynthesizer implements ISpeechSynthesizer, IAisoundListener {
	private static final String TAG = "SpeechSynthesizer";

	/**
	 * Created on the first getInstance call; the context passed on later calls is ignored.
	 */
	private static SpeechSynthesizer mInstance = null;

	private Context mContext;

	private TtsRunThread mTtsRunThread;

	private TtsParam mParam;

	private AudioPlayer mAudioPlayer;

	private TtsReadResource mResource;

	private ITtsListener mTtsListener;

	/**
	 * Guards parameter updates, queueing, stopping, teardown and every listener callback, so a
	 * callback never runs concurrently with a state change made under this lock.
	 */
	private final Object mInitLock;

	TtsStatus mTtsStatus; // 合成状态

	/**
	 * The run thread is started and the engine listener registered before initTTS, so the engine
	 * can request resources through onReadResCallBack as soon as it is created.
	 */
	private SpeechSynthesizer(Context context) {
		mInitLock = new Object();
		mContext = null;
		mTtsRunThread = null;
		mResource = null;
		mTtsListener = null;
		mParam = null;
		mAudioPlayer = null;
		mTtsStatus = TtsStatus.UNINIT;
		mContext = context;
		mTtsRunThread = new TtsRunThread(this);
		mTtsRunThread.start();
		mResource = new TtsReadResource(mContext);
		Aisound.setAisoundListener(this);
		initTTS();
	}

	public static SpeechSynthesizer getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new SpeechSynthesizer(context);
		}
		return mInstance;
	}

	/**
	 * Reuses the existing player when the stream type is unchanged; otherwise the old player is
	 * released before a new one is built for the new stream.
	 */
	private void initAudioPlayer(int streamType) {
		if (null == mAudioPlayer) {
			mAudioPlayer = new AudioPlayer(streamType);
		} else if (streamType != mAudioPlayer.getStreamType()) {
			mAudioPlayer.release();
			mAudioPlayer = null;
			mAudioPlayer = new AudioPlayer(streamType);
		}
	}

	/**
	 * Status moves to IDLE only when JniCreate returns 0; on any other code it stays UNINIT, so
	 * the next speak or stop retries creation.
	 */
	private int initTTS() {
		Logging.d(TAG, "init tts");
		if (null == mResource) {
			mResource = new TtsReadResource(mContext);
		}
		int ret = Aisound.JniCreate();
		if (0 == ret) {
			mTtsStatus = TtsStatus.IDLE;
		}
		return ret;
	}

	private void setStatus(TtsStatus statusValue) {
		mTtsStatus = statusValue;
	}

	/**
	 * True only for the listener of the current utterance (compared with equals) while synthesis
	 * is RUNNING; a null listener always gives false.
	 */
	private boolean isTtsSpeaking(ITtsListener cb) {
		synchronized (mInitLock) {
			return null != cb && cb.equals(mTtsListener) && mTtsStatus == TtsStatus.RUNNING;
		}
	}

	private void sendBeginCallback(ITtsListener cb) {
		synchronized (mInitLock) {
			if (null != cb) {
				try {
					cb.onPlayBeginCallBack();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendCompletedCallback(ITtsListener cb, int error) {
		synchronized (mInitLock) {
			if (null != cb) {
				try {
					cb.onPlayCompletedCallBack(error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendInterrputedCallback(ITtsListener cb) {
		synchronized (mInitLock) {
			if (null != cb) {
				try {
					cb.onInterruptedCallback();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendProgressCallback(ITtsListener cb, int percent) {
		synchronized (mInitLock) {
			if (null != cb) {
				try {
					cb.onProgressCallBack(percent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setTtsParams(ArrayList<String> list) {
		if (null == list || list.isEmpty()) {
			Logging.d(TAG, "param list is empty or null");
			return;
		}
		// Starts from TtsParam((byte) 0) rather than the no-arg defaults, so keys absent from the
		// list keep whatever that constructor sets.
		mParam = new TtsParam((byte) 0);
		int len = list.size();
		try {
			// the list holds key/value pairs
			for (int i = 0; i < len - 1; i += 2) {
				String keyname = list.get(i);
				// A trailing key without a value is skipped: for ["speed","50","pitch"] the loop
				// runs only for i = 0, giving speed 50. Unknown keys are parsed but ignored.
				int value = Integer.parseInt(list.get(i + 1));
				if (null != keyname) {
					if (keyname.equals("role_cn")) {
						mParam.setRoleCn(value);
					} else if (keyname.equals("role_en")) {
						mParam.setRoleEn(value);
					} else if (keyname.equals("effect")) {
						mParam.setEffect(value);
					} else if (keyname.equals("speed")) {
						mParam.setSpeed(value);
					} else if (keyname.equals("pitch")) {
						mParam.setPitch(value);
					} else if (keyname.equals("stream")) {
						mParam.setStream(value);
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (null != mParam) {
				mParam = null;
			}
			mParam = new TtsParam();
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (null != mParam) {
				mParam = null;
			}
			mParam = new TtsParam();
		}
	}

	private void setDefaultParams() {
		if (null != mParam) {
			mParam = null;
		}
		mParam = new TtsParam();
	}

	/**
	 * The listener becomes current before the begin callback, so isSpeaking and ttsStop act on it
	 * for the rest of this utterance.
	 */
	final int startTtsSpeak(String text, ITtsListener tsListener) {
		int ret = 0;
		try {
			mTtsListener = tsListener;
			ITtsListener beginListener = mTtsListener;
			synchronized (mInitLock) {
				if (null != beginListener) {
					try {
						beginListener.onPlayBeginCallBack();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (null == mParam) {
				setDefaultParams();
			}
			// The stream parameter chooses the audio stream the player writes to, and the player
			// is rebuilt when it changes.
			initAudioPlayer(mParam.getStream());
			ret = Aisound
					.JniSpeak(text, mParam.getRoleCn(), mParam.getRoleEn(), mParam.getEffect(), mParam.getSpeed(), mParam.getPitch());
			Thread.sleep(200L);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Completion is reported only while still RUNNING; after ttsStop the status is
			// STOPPING and the listener has already received an interrupted callback instead.
			if (mTtsStatus == TtsStatus.RUNNING) {
				ITtsListener listener = mTtsListener;
				synchronized (mInitLock) {
					if (null != listener) {
						try {
							listener.onPlayCompletedCallBack(ret);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Resetting to IDLE in every case also ends STOPPING, which lets the next speak
			// request be queued.
			mTtsStatus = TtsStatus.IDLE;
		}
		return ret;
	}

	private void ttsSpeak(String text, String[] ttsParams, ITtsListener listener) {
		if (mTtsStatus == TtsStatus.UNINIT) {
			initTTS();
		}
		// While a stop is in progress the request is refused: the listener gets a completion with
		// error 32781 and nothing is queued.
		if (mTtsStatus == TtsStatus.STOPPING) {
			Logging.d(TAG, "tts is stopping, not speak");
			synchronized (mInitLock) {
				if (null != listener) {
					try {
						listener.onPlayCompletedCallBack(32781);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
		}
		synchronized (mInitLock) {
			try {
				// Each request replaces the parameters; an empty or null array resets them to the
				// defaults instead of keeping earlier ones.
				if (null == ttsParams || ttsParams.length == 0) {
					Logging.d(TAG, "params is null or empty");
					if (null != mParam) {
						mParam = null;
					}
					mParam = new TtsParam();
				} else {
					setTtsParams(new ArrayList<String>(Arrays.asList(ttsParams)));
				}
				TtsRunThread ttsRunThread = mTtsRunThread;
				// A running utterance is stopped and its listener cleared before the new text is
				// queued, so only one utterance plays at a time.
				if (ttsRunThread.synthesizer.mTtsStatus == TtsStatus.RUNNING) {
					ttsRunThread.synthesizer.ttsStop(ttsRunThread.synthesizer.mTtsListener);
					ttsRunThread.synthesizer.mTtsListener = null;
				}
				ttsRunThread.textQueue.add(new AbstractMap.SimpleEntry<String, ITtsListener>(text, listener));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only while RUNNING: it halts the engine and the player, notifies the listener and marks
	 * STOPPING. In any other state it does nothing and returns 0.
	 */
	private int ttsStop(ITtsListener listener) {
		if (mTtsStatus == TtsStatus.UNINIT) {
			initTTS();
		}
		int ret = 0;
		synchronized (mInitLock) {
			if (mTtsStatus == TtsStatus.RUNNING) {
				try {
					ret = Aisound.JniStop();
					if (null != mAudioPlayer) {
						mAudioPlayer.stop();
					}
					synchronized (mInitLock) {
						if (null != listener) {
							try {
								listener.onInterruptedCallback();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					mTtsStatus = TtsStatus.STOPPING;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 0 when JniStop returned 0 or nothing was running, otherwise -1.
			return ret == 0 ? 0 : -1;
		}
	}

	/**
	 * Releases the engine, player and resource reader; a later speak recreates the engine and the
	 * resource reader through initTTS.
	 */
	private int ttsDestory() {
		synchronized (mInitLock) {
			int ret = 0;
			try {
				ttsStop(mTtsListener);
				ret = Aisound.JniDestory();
				if (null != mAudioPlayer) {
					mAudioPlayer.release();
					mAudioPlayer = null;
				}
				if (mResource != null) {
					mResource.close();
					mResource = null;
				}
				// Reached only when every step succeeded; if one throws, the status keeps its
				// previous value.
				mTtsStatus = TtsStatus.UNINIT;
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	public void destory() {
		if (mTtsStatus != TtsStatus.UNINIT) {
			ttsDestory();
		}
	}

	@Override
	public boolean isSpeaking(ITtsListener listener) {
		Logging.d(TAG, "ISpeechSynthesizer | isSpeaking");
		return isTtsSpeaking(listener);
	}

	@Override
	public void onOutPutCallBack(int Num, byte[] buffer) {
		// Audio that arrives when not RUNNING, for example after a stop, is dropped.
		if (null != mAudioPlayer && mTtsStatus == TtsStatus.RUNNING) {
			mAudioPlayer.write(buffer);
		}
	}

	@Override
	public void onReadResCallBack(int resType, int Num) {
		// Serves the engine's resource request from TtsReadResource and copies the bytes back; a
		// null read or a closed reader sends nothing.
		if (null != mResource) {
			byte[] buffer = mResource.readRes(resType, Num);
			if (null != buffer) {
				Aisound.JniReadResCopy(buffer.length, buffer);
			}
		}
	}

	@Override
	public void onWatchCallBack(int percent) {
		// Progress is only logged here, and only while RUNNING; it is not passed on to the
		// listener.
		if (mTtsStatus == TtsStatus.RUNNING) {
			Logging.d(TAG, "onWatchCallBack | type = " + percent);
		}
	}

	@Override
	public void speak(String text, String[] ttsParams, ITtsListener listener) {
		Logging.d(TAG, "ISpeechSynthesizer | speak");
		ttsSpeak(text, ttsParams, listener);
	}

	@Override
	public int stopSpeak(ITtsListener listener) {
		Logging.d(TAG, "ISpeechSynthesizer | stopSpeak");
		return ttsStop(listener);
	}

}

/*
 * Wraps a single Android TextToSpeech engine behind a lazily created shared instance and speaks
 * text on demand. speak starts engine setup on first use, then polls every 100 ms on a Timer
 * thread until the asynchronous onInit callback records the outcome. Once ready, it hands the text
 * to the speak call that matches the device API level.
 */
package com.pridanex.tts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.pridanex.AppHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TTSTool {
	private TextToSpeech tts;
	private static TTSTool ttsTool;
	/**
	 * Holds one of the TTS_STATUS_* values; volatile because the onInit callback and the retry
	 * Timer thread write or read it off the caller's thread.
	 */
	private volatile int ttsStatus = 0;
	private String language = "en";
	private String local = "US";
	public final int TTS_STATUS_NOT_INITED = 0;
	public final int TTS_STATUS_INITIALIZING = 1;
	public final int TTS_STATUS_INIT_FAILED = 2;
	public final int TTS_STATUS_INITED = 3;

	public TTSTool() {
	}

	public static TTSTool getInstance() {
		if (ttsTool == null) {
			ttsTool = new TTSTool();
		}
		return ttsTool;
	}

	public void init(String language, String local) {
		this.language = language;
		this.local = local;
		final TTSTool tool = this;
		// Set before the engine is built so that a speak call arriving meanwhile schedules a retry
		// instead of calling init a second time.
		ttsStatus = TTS_STATUS_INITIALIZING;
		tts = new TextToSpeech(Cocos2dxActivity.getContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						Log.i(AppHelper.appTag, "tts init status:" + status);
						if (status == TextToSpeech.SUCCESS) {
							// The locale is applied only after a successful init; on failure the
							// status stays INIT_FAILED and speak drops every later text.
							tool.setLanguage(tool.language, tool.local);
							tool.setTTSStatus(TTS_STATUS_INITED);
						} else {
							tool.setTTSStatus(TTS_STATUS_INIT_FAILED);
						}
					}
				});
	}

	public int getTTSStatus() {
		return ttsStatus;
	}

	public void setTTSStatus(int initStatus) {
		ttsStatus = initStatus;
	}

	public void setLanguage(String language, String local) {
		tts.setLanguage(new Locale(language, local));
	}

	public void speak(final String text) {
		if (ttsStatus == TTS_STATUS_INIT_FAILED) {
			return;
		}
		if (ttsStatus == TTS_STATUS_NOT_INITED) {
			init(language, local);
		}
		if (ttsStatus == TTS_STATUS_NOT_INITED
				|| ttsStatus == TTS_STATUS_INITIALIZING) {
			// Engine not ready yet: retry after a short delay
			final TTSTool tool = this;
			// Each retry gets a fresh one-shot Timer, which its own task cancels before calling
			// speak again, so the retry chain runs until the status leaves INITIALIZING.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					tool.speak(text);
				}
			};
			timer.schedule(task, 100);
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			this.speakLess21(text);
		} else {
			this.speak21(text);
		}
	}

	@TargetApi(21)
	private void speak21(String text) {
		// QUEUE_FLUSH cuts off anything still being spoken, so only the latest text is heard; the
		// utterance id is the same on every call.
		String utteranceId = hashCode() + "";
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
	}

	private void speakLess21(String text) {
		String utteranceId = "" + hashCode();
		HashMap<String, String> ttsParams = new HashMap<String, String>();
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
	}
}

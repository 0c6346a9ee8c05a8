/*
 * Records microphone audio to MP3 through a single lazily created instance. The static entry
 * points forward to that instance; record and stopRecord run on the UI thread, and record first
 * checks the RECORD_AUDIO permission. The recorder's Handler turns its result codes into
 * onRecordEnd, which calls the JavaScript function named through regCallback. Settings from
 * setSettings apply to the next recording that starts.
 */
package com.pridanex.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridanex.AppHelper;
import com.pridanex.CocosBaseActivity;
import com.pridanex.utils.PermissionsUtils;
import com.example.lamemp3.MP3Recorder;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AudioRecorder {
	public static AudioRecorder _instance = null;
	/**
	 * Not synchronized; the first call creates the instance.
	 */
	public static AudioRecorder getInstance() {
		if (_instance == null) {
			_instance = new AudioRecorder();
		}
		return _instance;
	}

	public static int audioSource =  MediaRecorder.AudioSource.MIC;//音频源：音频输入-麦克风
	public static int sampleRateInHz = 44100;//采样率，44.1KHz
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//CHANNEL_IN_STEREO：双通道立体声
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//音频数据块 16位
	public static int bufferSizeInBytes = 0;//需要申请的内存缓冲区大小
	/**
	 * Fields set by _setSettings and read when each recording starts.
	 */
	private int _quality = 50; // 0 - 100
	private int _sampleRate = 44100; //采样 44100
	private int _channel = 2;  //声道
	private int _bitDepth = 16; // bit 16
	private String _sourcePath = "";
	private String _outPath  = "";
	private String _recordDir  = "";
	private String _filename  = "";
	private MP3Recorder _recorder; //录音器
	/**
	 * Blocks a new recording from starting until a stop or the end callback clears it.
	 */
	public boolean _recording = false;
	private boolean _canceled = false;
	private String _callbackName;
	private File recAudioFile; //录音文件
	private File recAudioFileDir; // 文件夹

	private String tempFilePrefix  = "tempaudio_";
	private int targetSdkVersion = -1;
	
	public static void setSettings(int sampleRate,int channel,int bitDepth,int quality) {
		AudioRecorder instance = AudioRecorder.getInstance();
		instance._setSettings(sampleRate, channel, bitDepth, quality);
	}

	public static boolean isHasPermission(){
		boolean f=false;
		Activity activity = Cocos2dxHelper.getActivity();
		CocosBaseActivity act = (CocosBaseActivity)activity;
		// Checks the CAMERA permission and, when it is missing, shows the settings dialog before
		// returning false.
		String[] PERMISSIONS ={Manifest.permission.CAMERA};

		Boolean rs = PermissionsUtils.checkPermissions(act, PERMISSIONS);
		if (!rs) {
			Log.i("pridanex", "没有获取到权限啊");
			act.showMissingPermissionDialog("请点击 \"设置\"-\"权限\" -\"相机\"");
		}else
		{
			f=true;
		}
		return f;
	}

	public static void record( final String path, final String filename) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
					Activity activity = Cocos2dxHelper.getActivity();
					CocosBaseActivity act = (CocosBaseActivity)activity;
					String[] PERMISSIONS ={Manifest.permission.RECORD_AUDIO};
					Boolean rs = PermissionsUtils.checkPermissions(act, PERMISSIONS);
					if (!rs) {
						Log.i("pridanex", "没有获取到权限啊");
						act.showMissingPermissionDialog("请点击 \"设置\"-\"权限\" -\"录音\"");
					}else
					{
						AudioRecorder instance = AudioRecorder.getInstance();
						instance._record(path, filename);
					}
			}
		});
	}

	public static void stopRecord(final boolean cancel) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioRecorder instance = AudioRecorder.getInstance();
				instance._stopRecord(cancel);
			}
		});
	}
	

	public static void regCallback(String callbackName) {
		AudioRecorder instance = AudioRecorder.getInstance();
		instance._regCallback(callbackName);
	}
	
	
	
	
	public void _setSettings(int sampleRate,int channel,int bitDepth,int quality) {
   	// Looks up the target SDK only while it is unknown; if the lookup fails it stays -1 and is
   	// tried again on the next call.
   	if(this.targetSdkVersion<0){
   		try {
			Activity activity = Cocos2dxHelper.getActivity();
			PackageInfo packinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			targetSdkVersion = packinfo.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    }
	   // Below LOLLIPOP, including an unknown target SDK of -1, the requested rate is replaced
	   // with 16000.
	   if( this.targetSdkVersion<Build.VERSION_CODES.LOLLIPOP){
		  sampleRate  = 16000;
		   Log.d("pridanex","太低配的手机 就不要搞太高的采样率 不然可能录制的卡卡的,强制使用16000MHZ");
		}
	   //44100  22050 11025 8000
		_sampleRate = sampleRate;
		_channel = channel;
		_bitDepth = bitDepth;
		_quality = quality;
    }	
	
	
	
	@SuppressLint("HandlerLeak")
	public void _record(  String path, String filename) {
		// Calls made while a recording is running are ignored.
		if (!_recording) {
			_recordDir = path;
			_filename = filename;
			// The path is joined without a separator, so it must end with one; for example,
			// "/sdcard/rec/" and "a" give "/sdcard/rec/a.mp3".
			_outPath = _recordDir + _filename + ".mp3";
			_recording = true;
			
			if(_recorder==null)
			{
				_recorder = new MP3Recorder();
				// Created once and reused. Because _record runs on the UI thread through record,
				// the Handler is bound to the main looper.
				_recorder.setHandle(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch(msg.what)
						{
						// 录音器的各种失败码
						case -7:
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
							onRecordEnd(2,0);
							break;
						case 2:
							// When the stop was a cancel, the file is deleted and no callback is
							// made.
							if (_canceled) new File(_outPath).delete(); else onRecordEnd(0,0);
							break;
						}
					}
					
				});
				
			}
			
			_recorder.setSettings(_sampleRate,_channel,_bitDepth,_quality);
			_recorder.start(_recordDir,  _filename);
		}
	}
	
	public void onRecordEnd( int errorCode,int size) { //errorCode 0 成功，2 失败
		_recording = false;
		// With callback "cb", this builds if(cb){cb('record_result','/sdcard/rec/a.mp3',0,0)}. If
		// nothing was registered, the name is null and the condition skips the call.
		String str ="if("+_callbackName+"){"+_callbackName+"('record_result','"+_outPath+"',"+size+","+errorCode+")}";
		AppHelper.callJsFun(str);
	}

	public void _stopRecord(boolean cancel) {
		 if(_recorder==null){
			 Log.d("pridanex","_stopRecord null recorder.");
		 }else{
			 Log.d("pridanex","_stopRecord stop recorder.");
			// The flag is cleared at once, before the recorder reports, so a new record call is
			// accepted right away.
			_recording = false;
			_canceled = cancel;
		  _recorder.stop();
		}
	}

	public void _regCallback(String callbackName) {
		_callbackName = callbackName;

	}
	
}

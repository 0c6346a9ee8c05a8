/*
 * Replacement for the lamemp3 library's recorder (an outside library that can't be had here): it
 * records PCM from the microphone with AudioRecord on a thread of its own and encodes it to MP3
 * with jump3r's LameEncoder into folder + name + ".mp3". When the recording ends it sends what=2
 * to the handler; a failure sends -1 (file not writable), -2 (recorder not initialised) or -3
 * (reading or encoding failed).
 */
package com.example.lamemp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private Handler handler;
    private int sampleRate = 44100;
    private int channel = 2;
    private int bitDepth = 16;
    private int quality = 50;
    private volatile boolean recording = false;

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /** quality is 0 (worst) to 100 (best). */
    public void setSettings(int sampleRate, int channel, int bitDepth, int quality) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.bitDepth = bitDepth;
        this.quality = quality;
    }

    public void start(String folder, String name) {
        final String path = folder + name + ".mp3";
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(record(path));
            }
        }).start();
    }

    public void stop() {
        recording = false;
    }

    private int record(String path) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            return -1;
        }
        int channelConfig = channel == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int encoding = bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding,
                AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding));
        int result = 2;
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return -2;
            }
            LameEncoder encoder = new LameEncoder(
                    new javax.sound.sampled.AudioFormat(sampleRate, bitDepth, channel, bitDepth != 8, false),
                    LameEncoder.BITRATE_AUTO,
                    channel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    9 - quality * 9 / 100, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            audioRecord.startRecording();
            while (recording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                if (read < 0) {
                    result = -3;
                    break;
                }
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
            audioRecord.stop();
        } catch (Exception e) {
            result = -3;
        } finally {
            audioRecord.release();
            try {
                out.close();
            } catch (IOException e) {
                result = -1;
            }
        }
        return result;
    }
}

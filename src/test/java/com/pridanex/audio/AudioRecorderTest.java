/*
 * Robolectric tests of AudioRecorder. With microphone permission granted, one test records to an
 * MP3, stops it, and checks the callback script and the file's first bytes. It then records into a
 * missing folder to get an error callback, and records again but discards the result, which must
 * delete the file and report nothing. The second test denies permission and expects a dialog and
 * no file. Recording runs on worker threads, so the tests poll the file size and await callbacks
 * through Scripts.
 */
package com.pridanex.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pridanex.Scripts;
import com.pridanex.play2word.AppActivity;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    /**
     * The trailing slash matters: the recorder's file and callback paths are checked as dir + name
     * + ".mp3".
     */
    private final String dir = activity.getFilesDir().getPath() + "/";

    @Test
    public void recordsAnMp3() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorder.setSettings(16000, 1, 16, 50);
        AudioRecorder.regCallback("onRecord");
        AudioRecorder.record(dir, "voice");
        // Waits up to 400 x 10 ms until the encoder has written bytes, so stopping follows real
        // audio data.
        for (int i = 0; i < 400 && new File(dir + "voice.mp3").length() == 0; i++) {
            Thread.sleep(10);
        }
        // false keeps the file; the callback then names the path followed by two zero codes.
        AudioRecorder.stopRecord(false);
        assertEquals("if(onRecord){onRecord('record_result','" + dir + "voice.mp3',0,0)}",
                Scripts.await("'record_result'"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(dir + "voice.mp3")) {
            assertEquals(3, in.read(head));
        }
        // Accepts either an ID3 tag header or a bare MPEG frame sync, where all 8 bits of the
        // first byte and the top 3 of the second are set.
        assertTrue(new String(head).equals("ID3") || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0));

        // A folder that does not exist ends with the same path pattern but error code 2 as the
        // last argument.
        AudioRecorder.record(dir + "missing/", "voice");
        Scripts.await("voice.mp3',0,2)");

        AudioRecorder.record(dir, "dropped");
        for (int i = 0; i < 400 && new File(dir + "dropped.mp3").length() == 0; i++) {
            Thread.sleep(10);
        }
        // true discards the recording: the file must vanish and no callback may name it; the loop
        // keeps idling the main looper while the deletion happens.
        AudioRecorder.stopRecord(true);
        for (int i = 0; i < 400 && new File(dir + "dropped.mp3").exists(); i++) {
            Scripts.all();
            Thread.sleep(10);
        }
        assertFalse(new File(dir + "dropped.mp3").exists());
        assertFalse(Scripts.all().toString().contains("dropped.mp3"));
    }

    @Test
    public void deniedPermissionShowsTheDialogAndRecordsNothing() {
        // No permission is granted in this test, so record shows the permission dialog instead of
        // starting.
        assertFalse(AudioRecorder.isHasPermission());
        AudioRecorder.record(dir, "denied");
        Scripts.all();
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("录音"));
        assertFalse(new File(dir + "denied.mp3").exists());
    }
}

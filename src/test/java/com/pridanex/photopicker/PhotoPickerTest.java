/*
 * Robolectric tests of PhotoPicker. Setup grants the camera permission, registers the "onPhotos"
 * callback, sets the store folder and puts two 400x200 PNGs in the public pictures folder.
 * takePhoto starts the picker activity; pickAndReturn runs that activity, clicks list items and
 * OK, then feeds its result back into AppActivity. The tests check the scaled JPEG saved for one
 * pick, the empty answer on cancel, and the list of paths for a multiple pick, each through the
 * callback script.
 */
package com.pridanex.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jay.ui.PhotoPickerActivity;
import com.pridanex.Scripts;
import com.pridanex.play2word.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private final String store = activity.getFilesDir() + "/photos";

    @Before
    public void pictures() throws Exception {
        // With the permission granted, takePhoto starts the picker straight away instead of asking
        // first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoPicker.regCallBack("onPhotos");
        PhotoPicker.setStoreFolder(store);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // 400x200 gives a 2:1 image, so scaling results are easy to check.
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Takes a photo as the script does and returns the picker's intent. */
    private Intent takePhoto(String callbackId, int count, int maxSize) {
        PhotoPicker.takePhoto(callbackId, count, maxSize, maxSize, 80, true);
        // peek leaves the intent queued, so the same intent can be replayed as the picker's
        // request later.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    private Activity pickAndReturn(Intent picker, int... positions) {
        PhotoPickerActivity pick = Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup().get();
        for (int position : positions) {
            // Items are clicked by list position; for a single pick the activity may finish right
            // after the click.
            shadowOf(pick.getListView()).performItemClick(position);
        }
        ArrayList<View> ok = new ArrayList<>();
        pick.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        // The OK button is clicked only if one is shown, so this serves single and multiple picks.
        if (!ok.isEmpty()) {
            ok.get(0).performClick();
        }
        assertTrue(pick.isFinishing());
        // Hands the picker's result code and data to AppActivity as if the system had returned
        // them.
        shadowOf(activity).receiveResult(picker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return pick;
    }

    @Test
    public void pickedPhotoIsScaledAndReported() throws Exception {
        Activity pick = pickAndReturn(takePhoto("c1", 1, 100), 0);
        Uri output = shadowOf(pick).getResultIntent().getParcelableExtra("output");
        assertTrue(output.getPath().startsWith(store) && output.getPath().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // maxSize 100 scales the 400x200 image to 100 wide and 200 * 100 / 400 = 50 high, keeping
        // the aspect ratio.
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
        try (FileInputStream in = new FileInputStream(output.getPath())) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored file is a JPEG even
            // though the source was PNG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The path list is written with a trailing comma after each entry, and the last argument
        // is 0.
        Scripts.await("if(onPhotos){onPhotos('c1','selected',['" + output.getPath() + "',],0)}");
    }

    @Test
    public void cancelGivesNoPhotosAndMultiSelectGivesAll() {
        // A count of 2 asks for a multiple pick; maxSize 0 is passed for both sides.
        Intent picker = takePhoto("c2", 2, 0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Cancelling returns no data and reports an empty list under the same callback id.
        Scripts.await("if(onPhotos){onPhotos('c2','selected',[],0)}");

        Activity pick = pickAndReturn(picker, 0, 1);
        ArrayList<String> paths = shadowOf(pick).getResultIntent().getStringArrayListExtra("default_select_array");
        // Both clicked items come back, in the order reported to the script.
        assertEquals(2, paths.size());
        Scripts.await("onPhotos('c2','selected',['" + paths.get(0) + "','" + paths.get(1) + "',],0)");
    }
}

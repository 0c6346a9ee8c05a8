package com.pridanex.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class CameraUtil {

    /**
     * The file path of the photo a camera result carries: the path of its data Uri, or else its
     * "data" bitmap saved as a JPEG in folder. Returns null when the bitmap can't be saved.
     */
    public static String getResultPhotoPath(Activity activity, Intent data, String folder) {
        // A Uri result wins, and its path is returned without checking that the file exists.
        if (data.getData() != null) {
            return data.getData().getPath();
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try {
            // The mkdirs result is ignored; a folder that can't be made surfaces as the stream's
            // exception below.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            // Any failure, including a missing "data" extra, ends here and returns null.
            Log.e("weixin", "save photo failed: " + e.getMessage(), e);
            return null;
        }
        return file.getPath();
    }
}

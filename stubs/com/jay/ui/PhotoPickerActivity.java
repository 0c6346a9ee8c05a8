/*
 * Replacement for the photo picker library's screen (an outside library that can't be had here):
 * it lists the images of the device's pictures folder. In single mode a tap returns RESULT_OK
 * with "output", the Uri of the saved copy; in multi mode taps select up to max_select_size and
 * the "OK" button returns "default_select_array", the saved paths. Each copy is scaled to fit
 * maxWidth x maxHeight (0: no limit) and saved in storeFolder as a JPEG of jpgQuality (a PNG stays
 * PNG when forceJPG is false). Back returns RESULT_CANCELED.
 */
package com.jay.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends ListActivity {
    private final ArrayList<File> images = new ArrayList<File>();
    private Bundle options;
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getExtras();
        multi = options.getBoolean("is_multi_select");
        ArrayList<String> names = new ArrayList<String>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    images.add(file);
                    names.add(file.getName());
                }
            }
        }
        if (multi) {
            Button confirm = new Button(this);
            confirm.setText("OK");
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> paths = new ArrayList<String>();
                    SparseBooleanArray checked = getListView().getCheckedItemPositions();
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            paths.add(save(images.get(checked.keyAt(i))).getPath());
                        }
                    }
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("default_select_array", paths));
                    finish();
                }
            });
            getListView().addFooterView(confirm);
            getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        setListAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (!multi) {
            setResult(RESULT_OK, new Intent().putExtra("output", Uri.fromFile(save(images.get(position)))));
            finish();
        } else if (list.getCheckedItemCount() > options.getInt("max_select_size")) {
            list.setItemChecked(position, false);
        }
    }

    private File save(File image) {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        int maxWidth = options.getInt("maxWidth");
        int maxHeight = options.getInt("maxHeight");
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        boolean png = !options.getBoolean("forceJPG") && image.getName().toLowerCase().endsWith(".png");
        String name = image.getName().replaceAll("\\.[^.]*$", "") + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        File out = new File(options.getString("storeFolder"), name);
        out.getParentFile().mkdirs();
        try {
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, options.getInt("jpgQuality"), stream);
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}

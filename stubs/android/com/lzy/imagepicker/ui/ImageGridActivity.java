package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ImagePickerOptions;

/**
 * Stand-in for the image picker library's picture grid (the library isn't served): shows the
 * pictures in the device's public Pictures directory, newest first, as set up in
 * ImagePickerOptions. A tap picks a picture (cropped, when crop is on, into the cache directory);
 * once the pick is complete it returns RESULT_CODE_ITEMS with the picked ImageItems.
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final int THUMBNAIL_SIZE = 200;

    public final ImagePickerOptions options = ImagePickerOptions.getInstance();
    public final ArrayList<File> pictures = new ArrayList<>();
    public final ArrayList<ImageItem> picked = new ArrayList<>();
    public GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        setContentView(grid);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPictures();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPictures();
        } else {
            finish();
        }
    }

    public void showPictures() {
        // Pictures come only from the top level of the public Pictures folder, sorted by file
        // date; the library lists the device's images through the MediaStore instead, grouped into
        // folders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && bounds(file).outWidth > 0) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (options.imageLoader != null) {
                    options.imageLoader.displayImage(ImageGridActivity.this, getItem(position).getAbsolutePath(), view, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
                } else {
                    view.setImageBitmap(thumbnail(getItem(position), THUMBNAIL_SIZE));
                }
                return view;
            }
        });
    }

    /** The picture's size as its header tells it; 0 x 0 if the file is no picture. */
    public static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        return bounds;
    }

    /** The picture, read through a stream of its file; null if it can't be read. */
    public static Bitmap decode(File file, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture scaled down by a power of two to about maxSide. */
    public static Bitmap thumbnail(File file, int maxSide) {
        BitmapFactory.Options bounds = bounds(file);
        BitmapFactory.Options scaled = new BitmapFactory.Options();
        scaled.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (scaled.inSampleSize * 2) >= maxSide) {
            scaled.inSampleSize *= 2;
        }
        return decode(file, scaled);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = new ImageItem();
        File picture = pictures.get(position);
        item.path = options.crop ? crop(picture) : picture.getAbsolutePath();
        picked.add(item);
        // Each tap picks at once, a second tap on the same picture adds it again, and in multi
        // mode the grid closes when selectLimit is reached; the library toggles a check mark and
        // waits for its complete button.
        if (!options.multiMode || picked.size() >= options.selectLimit) {
            setResult(ImagePickerOptions.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePickerOptions.EXTRA_RESULT_ITEMS, picked));
            finish();
        }
    }

    /**
     * The largest centred part of the picture in the focus frame's proportions, scaled to the
     * output size and saved in the cache; its path, or null if it can't be made.
     */
    public String crop(File picture) {
        // No crop screen opens: the picture cannot be moved or zoomed under the frame as in the
        // library's crop activity, so the centred area is always taken.
        Bitmap source = decode(picture, new BitmapFactory.Options());
        if (source == null) {
            return null;
        }
        float ratio = (float) options.focusWidth / options.focusHeight;
        int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
        int height = Math.min(source.getHeight(), Math.round(width / ratio));
        Bitmap area = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap output = Bitmap.createScaledBitmap(area, options.outputWidth, options.outputHeight, true);
        boolean round = options.style == CropImageView.Style.CIRCLE && !options.saveRectangle;
        if (round) {
            Bitmap circle = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawOval(new RectF(0, 0, output.getWidth(), output.getHeight()), paint);
            output = circle;
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + (round ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(round ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}

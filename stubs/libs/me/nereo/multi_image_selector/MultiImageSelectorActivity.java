// Stand-in for the unavailable MultiImageSelector library: a picker listing the picture files on external storage, newest first, with an optional "拍照" row; RESULT_OK carries the absolute paths as ArrayList<String> in extra "select_result", a cancel carries no data.
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiImageSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "show_camera";
    static final String EXTRA_COUNT = "max_select_count";
    static final String EXTRA_SINGLE = "single";
    private static final int TAKE_PHOTO = 1;
    private boolean camera, single;
    private int count;
    private ListView listView;
    private final ArrayList<String> paths = new ArrayList<>();
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        count = getIntent().getIntExtra(EXTRA_COUNT, 9);
        single = getIntent().getBooleanExtra(EXTRA_SINGLE, false) || count <= 1;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setVisibility(single ? View.GONE : View.VISIBLE);
        root.addView(done);
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (camera && position == 0) {
                    listView.setItemChecked(0, false);
                    takePhoto();
                } else if (single) {
                    finishWith(paths.get(position - (camera ? 1 : 0)));
                } else if (listView.getCheckedItemCount() > count) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + count + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i + (camera ? 1 : 0))) picked.add(paths.get(i));
                }
                if (picked.isEmpty()) {
                    Toast.makeText(MultiImageSelectorActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
                    finish();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        load();
    }

    /**
     * Walks external storage and lists plain file names, unlike the library, which reads pictures
     * from the media store and shows them as a grid of thumbnails.
     */
    private void load() {
        ArrayList<File> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        paths.clear();
        ArrayList<String> names = new ArrayList<>();
        if (camera) names.add("拍照");
        for (File f : files) {
            paths.add(f.getAbsolutePath());
            names.add(f.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** Collects jpg, png, gif, bmp and webp files, four folders deep at most, skipping hidden ones. */
    private static void scan(File dir, int depth, ArrayList<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                if (depth < 4) scan(f, depth + 1, out);
            } else if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                out.add(f);
            }
        }
    }

    /** The camera writes into the external cache, through the app's "<package>.fileprovider" provider. */
    private void takePhoto() {
        photo = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            finishWith(photo.getAbsolutePath());
        }
    }

    private void finishWith(String path) {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        finish();
    }
}

// Stand-in for the unavailable telegramgallery library: a picker listing the picture files on external storage, newest first; it returns the chosen absolute paths as ArrayList<String> in extra "PHOTOS".
package com.tangxiaolv.telegramgallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends Activity {
    private static final String EXTRA_CONFIG = "GALLERY_CONFIG";
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpeg", "png", "gif", "bmp", "webp");
    private GalleryConfig config;
    private boolean single;
    private ListView listView;
    private final ArrayList<File> files = new ArrayList<>();

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (GalleryConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) config = new GalleryConfig();
        single = config.singlePhoto || config.limitPickPhoto <= 1;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(config.hintOfPick != null ? config.hintOfPick : "选择图片");
        root.addView(hint);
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
                if (single) {
                    finishWith(Collections.singletonList(files.get(position)));
                } else if (listView.getCheckedItemCount() > config.limitPickPhoto) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(GalleryActivity.this, "最多选择" + config.limitPickPhoto + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<File> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) picked.add(files.get(i));
                }
                if (picked.isEmpty()) {
                    Toast.makeText(GalleryActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    finishWith(picked);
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

    private void load() {
        files.clear();
        // Pictures are found here by walking external storage at most four folders deep and
        // matching file extensions, while the library reads them from the media store, so pictures
        // deeper than that are missing here.
        scan(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        // Each row shows only the file name; the library shows the pictures as a grid of
        // thumbnails.
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** Collects the pictures of the wanted types, four folders deep at most, skipping hidden ones. */
    private void scan(File dir, int depth) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (depth < 4) scan(f, depth + 1);
                continue;
            }
            String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("jpg")) ext = "jpeg";
            if (IMAGE_TYPES.contains(ext) && (config.filterMimeTypes == null || config.filterMimeTypes.length == 0
                    || Arrays.asList(config.filterMimeTypes).contains("image/" + ext))) {
                files.add(f);
            }
        }
    }

    private void finishWith(List<File> picked) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : picked) paths.add(f.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putExtra("PHOTOS", paths));
        finish();
    }
}

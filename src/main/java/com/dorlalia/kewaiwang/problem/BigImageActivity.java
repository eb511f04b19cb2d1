/*
 * Shows one image full screen in a zoomable PhotoView and closes when the image is tapped. The
 * launching Intent can give a local file path under "path", an HTML fragment under "urls", or
 * both. The file is decoded and scaled at once, while the last img source in the HTML is loaded
 * through Glide. When both are given, both branches run, and the Glide request then takes over the
 * same view.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;

import java.util.List;

/**
 * @ClassName: BigImageActivity
 * @Description: 大图显示，双指进行缩放
 */

public class BigImageActivity extends BaseActivity {
    private PhotoView mPhotoView;
    /**
     * Either may be null, and each null skips its branch in initData; with neither set, the view
     * shows nothing.
     */
    private String path, urlPath;
    private int screenWidth;// 屏幕宽度
    private int screenHeigh;// 屏幕高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            urlPath = intent.getStringExtra("urls");
        }
        initView();
        initData();
    }


    private void initView() {
        mPhotoView = findViewById(R.id.big_image);
    }

    private void initData() {
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is read before either branch runs because both use it to size the image.
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        if (path != null) {
            // Scaled to the screen width by a third of its height, e.g. 1080 × 640 on a 1080 ×
            // 1920 screen.
            Bitmap bitmap = BitmapUtil.zoomDrawable(BitmapFactory.decodeFile(path), screenWidth, screenHeigh / 3);
            mPhotoView.setImageBitmap(bitmap);
        }
        if (urlPath != null) {
            loadImage(urlPath, mPhotoView);
        }
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses the same source choice as AppealActivity: the last img source, prefixed with the site
     * root unless it starts with "http". GIFs are bounded to screen width by a third of height;
     * other images load straight into the view with no resize.
     */
    private void loadImage(String content, ImageView imageView) {
        List<String> imgs = DealHtmlStringUtil.getImgSrc(content);
        // 仅在答题和问题描述中存在图片时获取图片
        if (imgs.size() != 0) {
            final String imageurl;
            if (imgs.get(imgs.size() - 1).startsWith("http")) {
                imageurl = imgs.get(imgs.size() - 1);
            } else {
                imageurl = "https://www.tutoring.example/" + imgs.get(imgs.size() - 1);
            }
            if (imageurl.endsWith(".gif")) {
                Glide.with(this)
                        .load(imageurl)
                        .asGif()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .override(screenWidth, screenHeigh / 3)
                        .error(R.mipmap.image)
                        .into(imageView);
            } else {
                Glide.with(this)
                        .load(imageurl)
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image)
                        .into(imageView);
            }
        } else {
            // Hiding the only view leaves the activity blank, though it stays open until the user
            // goes back.
            imageView.setVisibility(View.GONE);
        }
    }
}

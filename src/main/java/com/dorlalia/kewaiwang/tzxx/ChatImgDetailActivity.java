/*
 * Shows one image full screen. onCreate tints the status bar black and reads the image address
 * from the "url" extra. Glide then loads it into a zoomable PhotoView, and a tap on the image
 * closes the screen.
 */
package com.dorlalia.kewaiwang.tzxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;

public class ChatImgDetailActivity extends BaseAppCompatActivity {

    private String urlPath;
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this,getResources().getColor(R.color.black));
        setContentView(R.layout.activity_chat_img_detail);
        Intent intent = getIntent();
        if (intent != null) {
            urlPath = intent.getStringExtra("url");
        }
        // initView must run before initData, which uses mPhotoView.
        initView();
        initData();
    }

    private void initView() {
        mPhotoView = findViewById(R.id.chat_image_detail);
    }

    private void initData() {
        Glide.with(this)
                .load(urlPath)
                .into(mPhotoView);
        // A single tap on the photo finishes the activity and returns to the previous screen.
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}

/*
 * Shows one avatar full-screen in a zoomable view under a black status bar, picked by the "flag"
 * intent extra. "group" shows a fixed group avatar. "person" turns the "pho" extra into a bitmap
 * through DealBase64 and falls back to the default avatar when the extra is empty or no bitmap
 * results. onCreate reads the flag before initView and initData, because initData needs both the
 * flag and the found view. A tap on the image closes the screen.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;

public class BigHeadImageActivity extends AppCompatActivity {
    private PhotoView mPhotoView;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(BigHeadImageActivity.this, getResources().getColor(R.color.black));
        setContentView(R.layout.activity_big_image);
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra("flag");
        }
        initView();
        initData();
    }

    private void initView() {
        mPhotoView = findViewById(R.id.big_image);
    }



    /**
     * A flag other than "group" or "person" leaves the view with no image set, but a tap still
     * closes the screen.
     */
    private void initData() {
        if (flag.equals("group")) {//群组头像
            mPhotoView.setImageResource(R.mipmap.group_head_kewaiwang);

        } else if (flag.equals("person")) {//个人头像
            String pho = getIntent().getStringExtra("pho");
            if (pho != null && !pho.equals("")) {
                // A null bitmap from the conversion is handled below, so the default avatar is
                // used in that case too.
                Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(pho));
                if (bitmap != null) {
                    mPhotoView.setImageBitmap(bitmap);
                } else {
                    mPhotoView.setImageResource(R.mipmap.image_head);
                }

            } else {
                mPhotoView.setImageResource(R.mipmap.image_head);
            }

        }

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}

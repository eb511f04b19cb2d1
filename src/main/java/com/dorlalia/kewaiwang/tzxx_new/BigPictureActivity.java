/*
 * Shows one chat picture full-screen, loading it through Glide as an animated gif when the "ate"
 * extra is "gif" and as a bitmap otherwise. A "from_flag" of "1" loads the given url directly. A
 * "from_flag" of "2" or "3" with text "[图片]" first looks for a local copy through
 * LoadUserHeadImage.readPath. If there is none, it starts DownLoadImage on a timer thread. When
 * message 1 reaches the handler, the activity loads DownLoadImage.getLast_File(), a static value
 * shared with the downloader. A tap closes the screen.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.DownLoadImage;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;

import java.util.Timer;
import java.util.TimerTask;

public class BigPictureActivity extends BaseAppCompatActivity {
    PhotoView image;
    Context context;
    /**
     * Starts empty, so LoadImage treats the picture as a non-gif until onCreate copies the "ate"
     * extra here.
     */
    String p_ate = "";
    String TAG = "BigPictureActivity";

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there, where Glide may load into the view.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 starts a load; other message codes are ignored.
            if (msg.what == 1) {
                MyLog.i(TAG, "last_file==" + DownLoadImage.getLast_File());
                LoadImage(DownLoadImage.getLast_File());
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
        CacheActivity.addActivity(BigPictureActivity.this);
        context = this;
        image = findViewById(R.id.imageview_normal);
        final String url = getIntent().getStringExtra("url");
        String from_flag = getIntent().getStringExtra("from_flag");
        String txt = getIntent().getStringExtra("txt");
        getIntent().getStringExtra("atn");
        final String ate = getIntent().getStringExtra("ate");
        final String ati = getIntent().getStringExtra("ati");
        // The type is recorded for every source, local or downloaded, so a gif is shown animated.
        p_ate = ate;

        if (from_flag.equals("1")) {
            MyLog.i(TAG, "第一次发送本地图片");
            LoadImage(url);
        } else if (from_flag.equals("2") || from_flag.equals("3")) {
            if (txt.equals("[图片]")) {
                // An empty path means no local copy was found; otherwise the same lookup is
                // repeated to get the path to load.
                if (!LoadUserHeadImage.readPath(ati, ate).equals("")) {
                    MyLog.i(TAG, "图片本地已经存在");
                    LoadImage(LoadUserHeadImage.readPath(ati, ate));
                } else {//图片本地不存在，需要下载
                    MyLog.i(TAG, "本地不存在图片，需要下载");
                    // The download runs on a Timer thread with no delay, keeping it off the main
                    // thread, which ends once it is done. The static DownLoadImage fields are set
                    // before scheduling.
                    final Timer timer = new Timer();
                    DownLoadImage.setUid(ati);
                    DownLoadImage.setAte(ate);
                    DownLoadImage.setUrl(url);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // down receives the handler so it can post message 1 back to the main
                            // thread when the file is ready.
                            DownLoadImage.down(handler, ati, ate);
                            timer.cancel();
                        }
                    }, 0);

                }
            }
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Both branches share the loading placeholder, the error image and the SOURCE disk cache; only
     * the gif branch adds fitCenter. p_ate must be set before the first call.
     */
    private void LoadImage(String filePath) {
        if (p_ate.equals("gif")) {
            Glide.with(context)
                    .load(filePath)
                    .asGif()
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .error(R.mipmap.image)
                    .into(image);
        } else {
            Glide.with(context)
                    .load(filePath)
                    .asBitmap()
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.image)
                    .into(image);
        }

    }


}

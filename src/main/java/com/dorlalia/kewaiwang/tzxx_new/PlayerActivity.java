/*
 * Plays one chat video in a JZVideoPlayerStandard. onCreate reads url, atn, ate, ati and from from
 * the launching Intent. For server videos it swaps in the downloaded copy when
 * LoadUserHeadImage.readPath finds one, then titles the screen and starts playback at once. Back
 * first lets the player leave its own full-screen state, and onPause releases the players so
 * playback stops when the screen is left.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;

/**
 * 播放聊天视频。from 为 "local" 时 url 是本机文件；为 "server" 时先找已下载的 ati.ate，没有就在线播放 url。
 */
public class PlayerActivity extends BaseAppCompatActivity {
    String TAG = "PlayerActivity";
    JZVideoPlayerStandard player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_kewaiwang);
        CacheActivity.addActivity(this);
        String url = getIntent().getStringExtra("url");
        String atn = getIntent().getStringExtra("atn");
        String ate = getIntent().getStringExtra("ate");
        if ("server".equals(getIntent().getStringExtra("from"))) {
            // An empty result means no downloaded copy exists, so url stays the online address;
            // any other path replaces it.
            String local = LoadUserHeadImage.readPath(getIntent().getStringExtra("ati"), ate);
            if (!local.equals("")) url = local;
        }
        MyLog.i(TAG, "url==" + url);
        ((TextView) findViewById(R.id.text_title_kewaiwang)).setText(atn + "." + ate);
        findViewById(R.id.img_return_title_kewaiwang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player = findViewById(R.id.player_jzv);
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, atn);
        player.startVideo();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the press, for example by leaving full
        // screen; the activity is then not finished.
        if (JZVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // releaseAllVideos is static and stops every JZ player, not only this one.
        JZVideoPlayer.releaseAllVideos();
    }
}

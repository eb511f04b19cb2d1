/*
 * Sets each given star view to full or empty by comparing its index with the parsed vip level.
 */
package com.dorlalia.kewaiwang.utils;

import android.widget.ImageView;

import com.dorlalia.kewaiwang.R;

/**
 * 按vip等级（0-5）显示实心星星，其余为空心星星
 */
public class ShowStarUtil {

    public static void showStars(String vip, ImageView... stars) {
        int count = 0;
        try {
            count = Integer.parseInt(vip.trim());
        } catch (Exception e) {
            MyLog.i("ShowStarUtil", "vip=" + vip);
        }
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < count ? R.drawable.star_full : R.drawable.star_empty);
        }
    }
}

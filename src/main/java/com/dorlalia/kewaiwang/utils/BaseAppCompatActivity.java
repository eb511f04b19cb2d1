/*
 * Base FragmentActivity whose onCreate uses initState to make the status and navigation bars
 * translucent on older Android releases.
 */
package com.dorlalia.kewaiwang.utils;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

public class BaseAppCompatActivity extends FragmentActivity {
    String TAG = "BaseAppCompatActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initState();

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * The condition holds for any SDK above KITKAT. For example, API 21 returns false and leaves
     * the window unchanged, while API 19 or lower adds both translucent flags and returns true;
     * onCreate ignores the result.
     */
    public boolean initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {//>4.4
            return false;
        } else {//<=4.4
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            return true;
        }
    }

}

/*
 * Shows a fixed agreement layout under the shared title bar, sets the bar's title from resources
 * and closes the screen when the bar's return icon is tapped.
 */
package com.dorlalia.kewaiwang.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseActivity;

/**
 * 服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.service_agreement_title);
        findViewById(R.id.img_return_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}

/*
 * Shows a static explanation page from its layout. The only behavior is that the back icon closes
 * it.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;

/**
 * 提现说明
 */
public class ToCashDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tocash_desc);
        findViewById(R.id.iv_back_tocash_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

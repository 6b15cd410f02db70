/*
 * Inflates activity_main and binds its RecyclerView, TextView and EditText through Butter Knife;
 * clicks on tv_goto reach onClick.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;

public class MainActivity extends BaseActivity {


    private String videoUrl;
    private String imageUrl;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.tv)
    TextView     tv;
    @Bind(R.id.et)
    EditText     et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView so the bound ids exist in the inflated hierarchy.
        ButterKnife.bind(this);


    }

    @OnClick(R.id.tv_goto)
    public void onClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

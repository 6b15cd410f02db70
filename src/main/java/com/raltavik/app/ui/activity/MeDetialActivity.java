/*
 * Hosts a MeFragment in fl_container with a "hasBack" argument of 1, forwards activity results to
 * it, and sets UserInfo's hasUpdata flag when the activity is destroyed.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.fragment.MeFragment;
import com.raltavik.app.ui.model.UserInfo;

public class MeDetialActivity extends BaseActivity {
    private MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_detial);
        meFragment = new MeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("hasBack",1);
        meFragment.setArguments(bundle);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the previous one, so the field is re-pointed to it and the instance built above
        // is dropped.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fl_container,meFragment)
                          .commit();
        else meFragment = (MeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwarding keeps results for requests started from the fragment reaching the fragment
        // that is on screen.
        meFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including recreation after a configuration change.
        UserInfo.getInstance().setHasUpdata(true);
    }

}

/*
 * Hosts an InvitationFragment in fl_container and hands it the "orderId" extra as its argument.
 * Results of activities started from this screen are passed on to that fragment. startMethod opens
 * the screen only when given a context and a non-empty order id.
 */
package com.raltavik.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.fragment.InvitationFragment;
import com.raltavik.app.utils.StringUtils;

/**
 * 邀约的申请
 */

public class InvitationListActivity extends BaseActivity {

    private InvitationFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_detial);
        // A new fragment and its arguments are built on every create; on recreation, the restored
        // fragment below replaces this instance.
        meFragment = new InvitationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId",getIntent().getStringExtra("orderId"));
        meFragment.setArguments(bundle);
        // A recreated activity gets its fragment back from the saved state and keeps that one.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fl_container, meFragment).commit();
        else meFragment = (InvitationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result unchanged; meFragment is the added or restored fragment, so
        // results reach the one actually shown.
        meFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        meFragment = null;
    }

    public static void startMethod(Context context,String orderId){
        // Does nothing for a null context or an order id that StringUtils treats as empty, so this
        // method never opens the screen without an order id.
        if(context != null && !StringUtils.isEmpty(orderId)) {
            Intent intent = new Intent(context, InvitationListActivity.class);
            intent.putExtra("orderId",orderId);
            context.startActivity(intent);
        }
    }
}

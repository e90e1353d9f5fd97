/*
 * Hosts PersonalFragment with the navigation bar hidden. It listens on the local broadcast manager
 * for the "BRAOADCAST_ACTION_NET_CONNECTED" action, which only logs through initTitleBar. The
 * receiver is registered in onCreate and unregistered in onDestroy. A granted result for
 * permission request code 1 opens ScanMainActivity through hideKeyboard; a denial shows a toast.
 */
package com.obdera.school.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.school.phone.receiver.BroadcastHelper;
import com.obdera.school.phone.ui.fragment.PersonalFragment;

public class PersonalActivity extends BaseTitleActivity {
    BroadcastReceiver netConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Must match the action registered in registerNetReceiver character for character,
            // spelling included, or nothing is received.
            if ("BRAOADCAST_ACTION_NET_CONNECTED".equals(intent
                    .getAction())) {
                initTitleBar();
            }
        }
    };

    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationBar().setVisibility(View.GONE);
        localBroadcastManager = LocalBroadcastManager
                .getInstance(getApplicationContext());
        // The manager is assigned on the line above because registerNetReceiver uses it.
        registerNetReceiver();
        replaceFragment(new PersonalFragment());
    }

    private void hideKeyboard() {
        // Despite its name, this opens ScanMainActivity.
        startActivity(new Intent(context, ScanMainActivity.class));
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BRAOADCAST_ACTION_NET_CONNECTED");
        localBroadcastManager.registerReceiver(netConnectedReceiver, filter);
    }

    protected void initTitleBar() {
        Log.d(BroadcastHelper.TAG, "onNetConnected");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netConnectedReceiver != null) {
            // Pairs with the registration in onCreate so the manager stops holding this activity's
            // receiver.
            localBroadcastManager.unregisterReceiver(netConnectedReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the camera permission request, as the denial message shows.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hideKeyboard();
                } else {
                    Toast.makeText(this, "您拒绝了打开摄像头权限", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

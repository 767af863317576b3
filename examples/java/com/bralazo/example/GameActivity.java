/*
 * Connects an Activity to the SDK. onCreate registers the activity with LMDSDK and then reports
 * application and activity creation to CSharpLifeCycle. Every later callback first lets the
 * framework's super handle the event, then calls the matching CSharpLifeCycle hook.
 */
package com.bralazo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;

/**
 * The example game: an Activity that hands itself to LMDSDK and forwards its lifecycle, as a game's
 * main activity does. ExampleHost plays the game's further calls from a script.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first, so the activity is already in place before either lifecycle
        // hook is called.
        LMDSDK.SetProviderInterfaces(this, null, true);
        CSharpLifeCycle.OnApplicationCreate(getApplication());
        CSharpLifeCycle.OnCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CSharpLifeCycle.OnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CSharpLifeCycle.OnPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities and permission requests come in here and are passed on unchanged.
        CSharpLifeCycle.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CSharpLifeCycle.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

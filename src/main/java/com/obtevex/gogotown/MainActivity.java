/*
 * The game's launcher activity: shows the Unity player with the SDK's launch screen over it, and is the
 * main activity the app keeps.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zenritec.sdk.module.launch.activity.BaseLaunchActivity;

public class MainActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.setMainActivity(this);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // the SDK's launch screen with its privacy gate; its dismissal runs AccountHelp's second stage
        if (savedInstanceState == null) {
            startActivity(new Intent(this, BaseLaunchActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        if (MainApplication.getMainActivity() == this) {
            MainApplication.setMainActivity(null);
        }
        mUnityPlayer.destroy();
        super.onDestroy();
    }
}

/*
 * The game's launcher activity: shows the Unity player, opens the statistics upload, and is the main
 * activity the app keeps.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager;

public class MainActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.setMainActivity(this);
        // the SDK's launch screen opens the statistics upload when it hands over to the game
        IHStatisticsManager.INSTANCE.ready2Upload(true);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        if (MainApplication.getMainActivity() == this) {
            MainApplication.setMainActivity(null);
        }
        super.onDestroy();
    }
}

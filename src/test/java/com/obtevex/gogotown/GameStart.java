/*
 * What the tests share about the start: the game activity, which starts the SDK's launch screen over
 * itself, and that launch screen played to its end (the launch video's completion).
 */
package com.obtevex.gogotown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenritec.sdk.module.launch.activity.BaseLaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public final class GameStart {

    /** The game activity; the launch screen it started is taken off the queue of started activities. */
    public static MainActivity game() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        launchScreen(game);
        return game;
    }

    /** The game activity, its launch screen shown and its video played to the end. */
    public static MainActivity throughLaunch() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        launchScreen(game).get().onCompletion(null);
        return game;
    }

    public static ActivityController<BaseLaunchActivity> launchScreen(MainActivity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseLaunchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BaseLaunchActivity.class, intent).setup();
    }
}

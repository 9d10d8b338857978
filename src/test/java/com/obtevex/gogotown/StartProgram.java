/*
 * The README's start command (not one of the tests): starts the stand-in server, then the Application
 * and the launcher activity under Robolectric, prints what the first screen shows and the Unity methods
 * the bridge answers, and makes the Unity call given by -Dunity.method (-Dunity.args: a JSON array).
 */
package com.obtevex.gogotown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevex.gogotown.unity.bridge.dispatcher.UnityMethodDispatcher;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class) // the program's own application, not the tests'
public class StartProgram {

    /** Before the Application is created, so that the start's own requests reach the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("== Stand-in server: " + StandInServer.start());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== Launcher activity: " + activity.getClass().getName() + ", its screen:");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("== Unity methods the bridge answers: " + UnityMethodDispatcher.methodNames());
        String method = System.getProperty("unity.method");
        if (method != null) {
            Object reply = UnityPlayer.callStatic(UnityMethodDispatcher.class.getName(), "callNative",
                    method, System.getProperty("unity.args", "[]"), "1");
            System.out.println("== Unity called " + method + ", reply: \"" + reply + "\"");
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

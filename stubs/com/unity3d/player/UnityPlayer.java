/*
 * Stand-in for Unity's player (the game engine is not rebuilt here): a plain view that says what it is,
 * destroy, which empties the view, UnitySendMessage, which records and prints what the app sends to the
 * game, and callStatic, which calls a static Java method of the app the way a Unity script's
 * AndroidJavaClass.CallStatic does.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** What the app sent, one "gameObject|method|message" entry a call, oldest first. */
    public static final List<String> SENT_MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        TextView view = new TextView(context);
        view.setText("Unity player (stand-in)");
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        SENT_MESSAGES.add(gameObject + "|" + methodName + "|" + message);
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }

    public static Object callStatic(String className, String methodName, Object... args) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}

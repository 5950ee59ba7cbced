/*
 * STAND-IN, not the product: the Unity engine's player view can't be had here. A plain FrameLayout
 * that the game's views are added to. A message the Java side sends to the game's scripts is
 * printed and kept in order, so that a run shows what reached Lua.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    // The engine's render loop and native side are not here: the activity's lifecycle calls reach
    // the player and nothing more happens.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        sentMessages.add(line);
        System.out.println("to Lua: " + line);
    }
}

package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player class, which LanvotecAdapter reaches by reflection when a Unity game
 * hosts the SDK (Unity itself is not part of this project): the activity Unity runs in, and
 * UnitySendMessage, which here records and prints each message instead of handing it to a Unity
 * object.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message received: object, method, message. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            messages.add(new String[] {obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
    }
}

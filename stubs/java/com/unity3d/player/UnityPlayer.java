// Stand-in for the Unity engine bridge (com.unity3d.player.UnityPlayer); a plain stand-in that records and prints each message sent to the game.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as {gameObject, method, message}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unlike Unity, which calls the named method on the named GameObject, this stub only
        // records the message in SENT and prints it.
        SENT.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}

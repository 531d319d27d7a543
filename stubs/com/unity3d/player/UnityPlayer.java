// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which can't be had here:
// UnitySendMessage logs what would be sent to the scene's game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}

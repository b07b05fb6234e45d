// Stand-in for Unity's player, the host that loads this plug-in: only the activity that it hands
// the plug-in is here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

/*
 * Static helpers on the current Unity activity: they launch another app by package name and test
 * whether any activity can view a URL. The file also declares the callback types that the payment
 * and login code report through.
 */
package com.quasadex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class SDK {
    /**
     * Any exception thrown while resolving or starting the launch intent makes this return false.
     */
    public static boolean run(String name) {
        boolean exists = false;
        try {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            Intent app = pm.getLaunchIntentForPackage(name);
            UnityPlayer.currentActivity.startActivity(app);
            exists = true;
        }
        catch (Exception e) {
        }
        return exists;
    }

    public interface PayCallback {
        void result(boolean ok);
    }

    public interface LoginCallback {
        void result(String code);
    }

    /**
     * True when at least one activity resolves a VIEW intent for the parsed URI.
     */
    public static boolean canOpen(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
}

// Stand-in for the ad service: no ad network runs here, so no ad could show and show() shows
// nothing.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;

public class TGSDKAD {
    private static final TGSDKAD instance = new TGSDKAD();

    public static TGSDKAD getInstance() {
        return instance;
    }

    public boolean couldShow(String scene, String name) {
        return false;
    }

    public void show(Activity activity, String scene, String name) {
    }
}

// Stand-in for the ABWifi library: whether the device is on Wi-Fi now.
package com.AB.ABWifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;

public class ABWifi {
    @SuppressWarnings("deprecation")
    public boolean ABLoadWifi(BA ba) {
        ConnectivityManager cm = (ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

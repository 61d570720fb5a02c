// Stand-in for the CustomToast library: a toast placed by gravity and offset.
package com.rootsoft.customtoast;

import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class CustomToast {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    public void Show(String message, int durationMs, int gravity, int x, int y) {
        Toast t = Toast.makeText(BA.applicationContext, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        t.setGravity(gravity, x, y);
        t.show();
    }
}

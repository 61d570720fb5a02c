// Stand-in for the B4A runtime's LayoutBuilder, as the designer scripts use it: scales a loaded layout's views to the screen.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class LayoutBuilder {
    private static double scaleRate;

    /** A view of a loaded layout, as handed to its designer script. */
    public static class ViewWrapperAndAnchor {
        public final View view;

        public ViewWrapperAndAnchor(View view) {
            this.view = view;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Scales positions, sizes and text by 1 + rate * (screen / 320x480 dip reference - 1), so with
     * a rate below 1 the views grow only partly with a larger screen.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        if (views.isEmpty())
            return;
        DisplayMetrics dm = views.values().iterator().next().view.getResources().getDisplayMetrics();
        double delta = ((dm.widthPixels / dm.density) / 320.0 + (dm.heightPixels / dm.density) / 480.0) / 2.0 - 1.0;
        double scale = 1.0 + scaleRate * delta;
        if (scale == 1.0)
            return;
        for (ViewWrapperAndAnchor w : views.values()) {
            ViewGroup.LayoutParams lp = w.view.getLayoutParams();
            if (lp instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) lp;
                alp.x = (int) (alp.x * scale);
                alp.y = (int) (alp.y * scale);
            }
            if (lp != null && lp.width > 0)
                lp.width = (int) (lp.width * scale);
            if (lp != null && lp.height > 0)
                lp.height = (int) (lp.height * scale);
            if (w.view instanceof TextView) {
                TextView tv = (TextView) w.view;
                tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * scale));
            }
            w.view.setLayoutParams(lp);
        }
    }
}

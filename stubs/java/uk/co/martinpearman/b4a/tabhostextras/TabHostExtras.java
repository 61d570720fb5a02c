// Stand-in for the TabHostExtras library: the height and text size of a TabHost's tabs.
package uk.co.martinpearman.b4a.tabhostextras;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class TabHostExtras {
    public static void setTabHeight(TabHost tabHost, int height) {
        TabWidget tabs = tabHost.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++)
            tabs.getChildTabViewAt(i).getLayoutParams().height = height;
        tabs.requestLayout();
    }

    public void setTabTextSize(TabHost tabHost, int size) {
        TabWidget tabs = tabHost.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            if (title instanceof TextView)
                ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

// Stand-in for the B4A runtime's TabHostWrapper: tabs whose pages are loaded from layouts. The wrapper keeps the
// tabs itself in the TabHost's TabWidget and tab content, so they work where TabHost's own tab handling is not there.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class TabHostWrapper extends ViewWrapper<TabHost> {
    private int currentTab = -1;
    /** Raises the tab host's TabChanged event; set when the view is bound from a layout. */
    Runnable tabChanged;

    /** Adds a tab whose page holds the named layout; its icon shows the selected or unselected bitmap. */
    public void AddTabWithIcon(BA ba, String title, Bitmap selected, Bitmap unselected, String layout) throws Exception {
        BALayout page = new BALayout(ba.context);
        ActivityWrapper.loadLayout(ba, page, layout);
        FrameLayout content = getObject().findViewById(android.R.id.tabcontent);
        page.setVisibility(View.GONE);
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(ba.context.getResources(), selected));
        icon.addState(new int[0], new BitmapDrawable(ba.context.getResources(), unselected));
        TextView indicator = new TextView(ba.context);
        indicator.setId(android.R.id.title);
        indicator.setText(title);
        indicator.setGravity(Gravity.CENTER);
        indicator.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        StateListDrawable marker = new StateListDrawable();
        marker.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0x60FFFFFF));
        marker.addState(new int[0], new ColorDrawable(0x00000000));
        indicator.setBackground(marker);
        TabWidget tabs = getObject().findViewById(android.R.id.tabs);
        tabs.addView(indicator);
        final int index = tabs.getTabCount() - 1;
        indicator.setOnClickListener(v -> setCurrentTab(index));
        if (currentTab == -1)
            setCurrentTab(0);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's page and marks its indicator, then raises TabChanged; the current tab does nothing. */
    public void setCurrentTab(int index) {
        FrameLayout content = getObject().findViewById(android.R.id.tabcontent);
        if (index == currentTab || index < 0 || index >= content.getChildCount())
            return;
        currentTab = index;
        TabWidget tabs = getObject().findViewById(android.R.id.tabs);
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs.getChildTabViewAt(i).setSelected(i == index);
        }
        if (tabChanged != null)
            tabChanged.run();
    }
}

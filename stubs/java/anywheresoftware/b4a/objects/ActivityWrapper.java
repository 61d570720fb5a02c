// Stand-in for the B4A runtime's ActivityWrapper: the activity's root panel, its layouts and its menu.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.TabHost;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class ActivityWrapper extends ViewWrapper<BALayout> {
    private final BA ba;

    public ActivityWrapper(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String name) {
    }

    public Object LoadLayout(String layout, BA ba) throws Exception {
        loadLayout(ba, getObject(), layout);
        // Gives null here, while B4A's LoadLayout returns the LayoutValues of the variant it
        // loaded.
        return null;
    }

    /**
     * Inflates res/layout/<name lower-cased>.xml into the panel, binds each view tagged with its
     * designer name to the module's field _<name> and to its event subs, then runs the layout's
     * designer script.
     */
    static void loadLayout(BA ba, ViewGroup panel, String layout) throws Exception {
        String name = layout.toLowerCase(BA.cul);
        // Here a layout is an Android layout resource found by its lower-cased name, while B4A's
        // LoadLayout reads the designer's .bal file from the assets.
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        int before = panel.getChildCount();
        LayoutInflater.from(ba.context).inflate(id, panel, true);
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = before; i < panel.getChildCount(); i++)
            bindTree(ba, panel.getChildAt(i), views);
        String pkg = ba.className.substring(0, ba.className.lastIndexOf('.'));
        // Only the general part of the designer script runs here, while B4A also runs the script
        // of the layout variant it picked for the screen.
        Class.forName(pkg + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, panel.getWidth(), panel.getHeight(), BALayout.getDeviceScale());
        panel.requestLayout();
    }

    private static void bindTree(BA ba, View v, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views) throws Exception {
        if (v.getTag() instanceof String) {
            String name = ((String) v.getTag()).toLowerCase(BA.cul);
            views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(v));
            bindView(ba, v, name);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof TabHost) && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                bindTree(ba, g.getChildAt(i), views);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindView(final BA ba, final View v, final String name) throws Exception {
        Object module = ba.activity;
        try {
            Field f = module.getClass().getDeclaredField("_" + name);
            f.setAccessible(true);
            AbsObjectWrapper w = (AbsObjectWrapper) f.getType().getDeclaredConstructor().newInstance();
            w.setObject(v);
            if (w instanceof TabHostWrapper)
                ((TabHostWrapper) w).tabChanged = () -> ba.raiseEvent(v, name + "_tabchanged");
            f.set(module, w);
        } catch (NoSuchFieldException e) {
            // a view that only raises events, such as a button with no field
        }
        if (v instanceof AbsListView) {
            ((AbsListView) v).setOnItemClickListener((parent, view, position, rowId) ->
                    ba.raiseEvent(parent, name + "_itemclick", position, parent.getItemAtPosition(position)));
        } else if (v instanceof WebView) {
            ((WebView) v).setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    ba.raiseEvent(view, name + "_pagefinished", url);
                }
            });
        } else if (ba.subExists(name + "_click")) {
            // Only Click is wired for these views, while in B4A views also raise LongClick when
            // that sub exists.
            v.setOnClickListener(view -> ba.raiseEvent(view, name + "_click"));
        }
    }

    /** Adds the item and refreshes the options menu, so that an item added to a created activity shows. */
    public void AddMenuItem(String title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
        ba.activity.invalidateOptionsMenu();
    }

    public int getWidth() {
        return getObject().getWidth();
    }

    public int getHeight() {
        return getObject().getHeight();
    }

    public int getNumberOfViews() {
        return getObject().getChildCount();
    }

    public void RemoveViewAt(int index) {
        getObject().removeViewAt(index);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void Finish() {
        ba.activity.finish();
    }

    public void Invalidate() {
        getObject().invalidate();
    }

    public void setTitle(String title) {
        ba.activity.setTitle(title);
    }
}

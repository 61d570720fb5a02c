package androidapp.tomorrowsworld.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the app in Robolectric: it creates the activities and services that
 * the app starts, fires its alarms, lets the main looper run, answers dialogs and saves the screen.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The activities the app started that are not its own (a browser, a player, the dialer), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** A new device runs the app as a new process: the modules' process state starts over. */
    public Device() {
        // Set before any module runs, because the modules reach the application through this
        // static field.
        anywheresoftware.b4a.BA.applicationContext = app;
        // Turns off CloseGuard reporting for resources that are not closed.
        dalvik.system.CloseGuard.setEnabled(false);
        // Each Device starts the modules over, as a new process would. A field that a module lacks
        // is skipped in reset.
        for (Class<?> c : new Class<?>[]{main.class, secondlayer.class, detailsactivity.class, syncdataserv.class,
                httputilsservice.class, downloadservice.class}) {
            reset(c, "processBA", null);
            reset(c, "mostCurrent", null);
            reset(c, "previousOne", null);
            reset(c, "isFirst", true);
            // With processGlobalsRun false, each module's process globals run again, so no status
            // or job from an earlier test remains.
            reset(c, "processGlobalsRun", false);
            reset(c, "afterFirstLayout", false);
        }
    }

    private static void reset(Class<?> c, String field, Object value) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (NoSuchFieldException e) {
            // not a field of this module
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts an activity as the launcher would and lets the app run. */
    public <T extends Activity> T start(Class<T> cls) {
        launch(new Intent(app, cls));
        settle();
        return cls.cast(top());
    }

    public Activity top() {
        // The deque is used as a stack: its head is the activity on screen.
        return activities.isEmpty() ? null : activities.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The activity below is only paused, as Android does when a new one covers it. settle
            // resumes it once the new one finishes.
            if (!activities.isEmpty())
                activities.peek().pause();
            // setup runs create, start and resume, so the new activity is on screen before the
            // looper runs again.
            activities.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.get(name);
            // There is one controller per service class. A later start only runs startCommand, as
            // Android does for a running service.
            if (sc == null) {
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, sc);
            }
            // startId counts up from 1 across all services, one for each start.
            sc.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper in 10 ms steps and carries out what the app asked of Android meanwhile,
     * until nothing is left to do. Started activities that are not the app's go to outside.
     */
    public void settle() {
        // This runs at most 400 rounds of 10 ms, so 4 s of looper time. It returns early when a
        // round finds nothing to do and the looper is idle, and it returns without error when the
        // rounds run out.
        for (int round = 0; round < 400; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean acted = false;
            // A finishing top activity is destroyed and the one below is resumed, as after Back.
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty())
                    activities.peek().resume();
                acted = true;
            }
            for (Intent started : drain(() -> shadowOf(app).getNextStartedActivity())) {
                // An intent without a component, or one for another package, is recorded in
                // outside instead of being run.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName()))
                    launch(started);
                else
                    outside.add(started);
                acted = true;
            }
            for (Intent service : drain(() -> shadowOf(app).getNextStartedService())) {
                startService(service);
                acted = true;
            }
            if (!acted && shadowOf(Looper.getMainLooper()).isIdle())
                return;
        }
    }

    /** The intents Robolectric recorded, oldest first (it hands out the newest first). */
    private static List<Intent> drain(java.util.function.Supplier<Intent> next) {
        List<Intent> out = new ArrayList<>();
        // Adding at the front reverses the order. Handed out as C, B, A, the list becomes A, B, C.
        for (Intent i; (i = next.get()) != null; )
            out.add(0, i);
        return out;
    }

    /** Settles until the condition holds, waiting in real time for the app's own threads. */
    public void until(BooleanSupplier condition, long timeoutMs) {
        // The deadline is in wall-clock time, apart from the looper's clock that settle advances.
        long end = System.currentTimeMillis() + timeoutMs;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            try {
                // The sleep gives the app's background threads, such as downloads, real time to
                // run between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle();
        }
    }

    /** Fires the next alarm the app set, as Android would once it is due. */
    public boolean fireAlarm() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the earliest scheduled alarm and fires it now, whatever its trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        if (alarm == null)
            return false;
        shadowOf(am).fireAlarm(alarm);
        settle();
        return true;
    }

    /** Presses the button of the next dialog the app shows; post it before the action that shows it. */
    public void answer(final int which) {
        // A dialog that is already showing is not the one to answer.
        final Dialog before = ShadowDialog.getLatestDialog();
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Until a new dialog shows, the check repeats every 5 ms of looper time.
                if (d != before && d != null && d.isShowing())
                    ((AlertDialog) d).getButton(which).performClick();
                else
                    h.postDelayed(this, 5);
            }
        });
    }

    /** Puts the device on Wi-Fi, or on a mobile network. */
    public void wifi(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of the given type. That type is what the app's checks for
        // Wi-Fi see.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                on ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** Opens the options menu of the top activity and picks the item with the title, as a person does. */
    public void menu(String title) {
        // A fresh menu is built on each call from the activity's onCreateOptionsMenu.
        com.android.internal.view.menu.MenuBuilder m = new com.android.internal.view.menu.MenuBuilder(top());
        top().onCreateOptionsMenu(m);
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().toString().equals(title)) {
                ((com.android.internal.view.menu.MenuItemImpl) m.getItem(i)).invoke();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Selects the tab of main's tab host, as a tap on its icon does. */
    public void tab(int index) {
        ((android.widget.TabWidget) top().findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        settle();
    }

    /** The view of the top activity whose designer name is the tag. */
    public <V extends View> V view(String tag) {
        return top().getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Clicks the list row whose first line starts with the text. */
    public void clickRow(String listTag, String text) {
        AdapterView<?> lv = view(listTag);
        ListAdapter a = (ListAdapter) lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with no view to reuse builds the row anew. Only its first visible text is
            // matched.
            if (rowTexts(a.getView(i, null, lv)).get(0).startsWith(text)) {
                lv.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(listTag));
    }

    /** Each row of the list as its texts joined by " | ". */
    public List<String> rows(String listTag) {
        AdapterView<?> lv = view(listTag);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(String.join(" | ", rowTexts(((ListAdapter) lv.getAdapter()).getView(i, null, lv))));
        return out;
    }

    private static List<String> rowTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone is skipped along with everything inside it.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        // A list's rows come from its adapter, not its child views, so rows scrolled off screen
        // are still counted. Each row becomes one entry.
        if (v instanceof AdapterView) {
            AdapterView<?> lv = (AdapterView<?>) v;
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
                out.add(String.join(" | ", rowTexts(((ListAdapter) lv.getAdapter()).getView(i, null, lv))));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts on the top activity's screen. */
    public List<String> texts() {
        return rowTexts(top().getWindow().getDecorView());
    }

    /** Saves the top activity's window as target/<name>.png (needs GraphicsMode NATIVE). */
    public void screenshot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        // The window must be laid out, since the bitmap takes the decor view's size.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

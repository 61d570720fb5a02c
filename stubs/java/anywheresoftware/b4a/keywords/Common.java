// Stand-in for the B4A runtime's Common keywords: the built-in functions and constants the generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Starts at 1 in this stub, whereas in B4A Density is the device's display scale.
     */
    public static float Density = 1f;
    public static final File File = null;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
    public static final DateTime DateTime = null;
    public static final anywheresoftware.b4a.keywords.constants.Gravity Gravity = null;

    public static void Log(String message) {
        android.util.Log.i("B4A", String.valueOf(message));
    }

    /** The exception last stored on the BA's module; one with no message when there is none. */
    public static Exception LastException(BA ba) {
        Exception e = ba == null ? null : ba.getLastException();
        return e != null ? e : new Exception();
    }

    /** Nothing to yield to: the modules' work already runs in turns on the main looper. */
    public static void DoEvents() {
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        try (java.io.InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, fileName)) {
            b.Initialize2(in);
        }
        return b;
    }

    private static Intent toIntent(Context context, Object target) {
        if (target instanceof Intent)
            return (Intent) target;
        if (target instanceof Class)
            return new Intent(context, (Class<?>) target);
        return new Intent(context, moduleClass(context, String.valueOf(target)));
    }

    /** A module given by name, such as "SyncDataServ", is the app's class of that lower-cased name. */
    private static Class<?> moduleClass(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + "." + name.toLowerCase(BA.cul));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent i = toIntent(ba.context, activity);
        if (ba.activity == null)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(toIntent(ba.context, service));
    }

    /** Sets an alarm that starts the service through its receiver; "" is the calling module itself. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        Context ctx = BA.applicationContext;
        Class<?> cls = service instanceof Class ? (Class<?>) service
                : String.valueOf(service).length() == 0 ? Class.forName(ba.className) : moduleClass(ctx, String.valueOf(service));
        Intent intent = new Intent(ctx, Class.forName(cls.getName() + "$" + cls.getSimpleName() + "_BR"));
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }

    /**
     * Runs a sub of another module, given by class or name, if that module is running; an activity
     * must be in the foreground.
     */
    public static Object CallSubNew(BA ba, Object module, String sub) throws ReflectiveOperationException {
        return callSub(module, sub);
    }

    public static Object CallSubNew2(BA ba, Object module, String sub, Object argument) throws ReflectiveOperationException {
        return callSub(module, sub, argument);
    }

    private static Object callSub(Object module, String sub, Object... args) throws ReflectiveOperationException {
        Class<?> cls = module instanceof Class ? (Class<?>) module : moduleClass(BA.applicationContext, String.valueOf(module));
        BA target = (BA) cls.getField("processBA").get(null);
        if (target == null)
            return null;
        if (android.app.Activity.class.isAssignableFrom(cls)
                && (target.isActivityPaused() || cls.getField("mostCurrent").get(null) == null))
            return null;
        return target.raiseEvent(null, sub, args);
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void Msgbox(String message, String title, BA ba) {
        Msgbox.show(ba, message, title, "OK", "", "");
    }

    /**
     * The icon is ignored in this stub, unlike B4A, which shows it in the message box.
     */
    public static int Msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
        return Msgbox.show(ba, message, title, positive, cancel, negative);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
        return l;
    }
}

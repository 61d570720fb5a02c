/*
 * Drives the app's main screen. On its first run it shows a licence page until the user accepts
 * it. After that it opens the SQLite database, copying a bundled one if needed, adds any missing
 * tables and columns, loads the settings row and builds a six-tab host whose lists are filled from
 * the database. The lifecycle overrides at the top create processBA once per process, wait for the
 * first layout, then build activityBA and hand the names "globals", "activity_create" and
 * "activity_resume" to processBA.raiseEvent2; the static underscore methods below carry the
 * matching lower-case names. State lives in static fields shared by all instances and with
 * secondlayer, detailsactivity, downloadservice and syncdataserv, which are given a vid and a type
 * string before each is started. Tabs other than the first are filled on their first visit,
 * tracked in _blnfirst, and negative numbers stored as list item values mark command rows (More,
 * mode switch, links) as distinct from real vids.
 */
package androidapp.tomorrowsworld.org;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.audio.MediaPlayerStreamWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AnalyticsTracker;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.TabHostWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.tabhostextras.TabHostExtras;

/**
 * Only one instance counts at a time: mostCurrent points at it, and the static handlers below
 * reach views, activityBA and the menu through that reference.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set false in onCreate and true by WaitForLayout once the root layout has a size; the polling
     * stops as soon as it is true, so afterFirstLayout runs once per created instance.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = true;
    /**
     * Set in onCreate and onResume and cleared in onPause, so it is null while no instance of this
     * screen is in the foreground; isAnyActivityVisible and ResumeMessage test it for exactly
     * that.
     */
    public static main mostCurrent;
    /**
     * Weak reference to an instance that was paused without finishing; when a new instance is
     * created later, onCreate finishes that old one so two copies do not coexist. Cleared in
     * onDestroy.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Built only for the first instance of the process and reused by every later instance; each
     * instance's activityBA is created from it in afterFirstLayout.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has been raised; it decides whether onCreate builds
     * processBA and is passed on as the first-time flag, so the database and sync service are
     * started once per process.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the _process_globals methods of this and the other
     * modules run once per process, not on every new instance.
     */
    private static boolean processGlobalsRun = false;
    public static String _stwsite = "";
    public static String _stwvideosite = "";
    /**
     * Opened by _initializedatabase on the external or internal copy of the database; every list
     * filler, click handler and the download timer query through this one connection.
     */
    public static SQL _osql = null;
    public static long _ilastsync = 0L;
    /**
     * These settings mirror columns of the single TBL_SETTINGS row read by _loadsettings;
     * _color_scheme picks dark (0) or light colours, _font_size (0 to 3) picks item sizes, and
     * _wtw_on set to 1 splits commentaries by commentary_type.
     */
    public static int _download_latest_tw = 0;
    public static int _delete_old_tw = 0;
    public static int _wifi_only = 0;
    public static int _color_scheme = 0;
    public static int _font_size = 0;
    public static int _notifications_on = 0;
    public static int _wtw_on = 0;
    /**
     * True while the telecast tab shows the streamed telecast list, false while it shows the
     * downloads list; it selects which list _thmain_tabchanged rebuilds and what a -10 row click
     * switches to.
     */
    public static boolean _blntelecaststate = false;
    /**
     * Read and then cleared by _activity_resume; only the values "telecast_play_audio",
     * "telecast_play_audio_file" and "refresh_downloads" trigger an action, any other value is
     * just discarded.
     */
    public static String _sstatus = "";
    /**
     * vid of the telecast whose audio is played; it also names the local audio file, for example
     * vid 1234 looks for "1234a.mp3" in the default external folder.
     */
    public static int _ivid = 0;
    /**
     * _mp streams from a URL and _mp1 plays a local file; _blnfileaudio says which one the pause,
     * resume and stop menu handlers act on.
     */
    public static MediaPlayerStreamWrapper _mp = null;
    public static MediaPlayerWrapper _mp1 = null;
    public static boolean _blnfileaudio = false;
    /**
     * True when the database was opened from the internal folder, false when from the default
     * external folder; set only in _initializedatabase.
     */
    public static boolean _blndbinternal = false;
    public static String _sversion = "";
    public static String _sreleasedate = "";
    /**
     * When true, the next _activity_resume clears the first-fill flags, removes every view and
     * rebuilds the screen from the main tab.
     */
    public static boolean _blnrefreshall = false;
    /**
     * Initialized with a 2000 ms interval and the tick name "tmrDnload" on first create;
     * _adddownloadslist enables it and _addtelecastlist disables it, so it only ticks while the
     * downloads list is the active telecast view.
     */
    public static Timer _tmrdnload = null;
    /**
     * Dark theme colour, set to RGB(0, 44, 77) in _activity_create and used for backgrounds,
     * dividers and the progress bar.
     */
    public static int _odarkcolor = 0;
    /**
     * One-shot flag: _activity_create clears it and _checkforupgrade clears it again before
     * showing its dialog, so the upgrade prompt appears at most once each time it is set.
     */
    public static boolean _blnupgradeavailable = false;
    public static String _supgradelocation = "";
    public static boolean _blnfirsttelecast = false;
    public static boolean _blncommentarywtw = false;
    /**
     * Timing text: _addmainlist starts it afresh and each other list filler appends a CR LF line
     * with its elapsed milliseconds.
     */
    public static String _stimes = "";
    /**
     * Details of the newest aired telecast and commentary, cached when the main, telecast or
     * commentary lists are filled (row 0 of their queries).
     */
    public static String _smainlisttelecasttitle = "";
    public static String _smainlisttelecastteaser = "";
    public static int _smainlisttelecastvid = 0;
    public static String _smainlisttelecastlitcode = "";
    public static String _smainlistcommentarytitle = "";
    public static String _smainlistcommentaryteaser = "";
    public static int _smainlistcommentaryvid = 0;
    /**
     * One flag per tab index (six entries, made in _globals); true means that tab's list has been
     * filled and is not refilled on the next tab change.
     */
    public static boolean[] _blnfirst = null;
    /**
     * Download progress shared with _tmrdnload_tick: the vid being downloaded (0 when none), bytes
     * already on disk and the expected total length.
     */
    public static int _idnloadvid = 0;
    public static long _idnloadsize = 0L;
    public static long _idnloadfilesize = 0L;
    /**
     * Both stay null until afterFirstLayout runs; onPause returns early while _activity is still
     * null.
     */
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    /**
     * Menu entries requested by the create handler; created lazily by addMenuItem and turned into
     * real menu items in onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached results of the subExists lookups, filled on the first key event so the lookup is done
     * once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * View wrappers for the current instance, replaced with new ones by _globals each time an
     * instance is laid out.
     */
    public TabHostWrapper _thmain = null;
    public ListViewWrapper _lvtelecast = null;
    public ListViewWrapper _lvdownload = null;
    public ListViewWrapper _lvmain = null;
    public ListViewWrapper _lvbooklet = null;
    public ListViewWrapper _lvcommentary = null;
    public ListViewWrapper _lvnews = null;
    public ListViewWrapper _lvmagazine = null;
    public ProgressBarWrapper _pgdownloading = null;
    public WebViewWrapper _wveula = null;
    public ButtonWrapper _cmdaccepteula = null;
    public ButtonWrapper _cmddeclineeula = null;
    public ListViewWrapper _lvswitch = null;
    /**
     * Started in _activity_resume and stopped in _activity_pause, so tracking is active only while
     * the screen is in front.
     */
    public AnalyticsTracker _tracker = null;
    public httputilsservice _httputilsservice = null;
    public httputils _httputils = null;
    public detailsactivity _detailsactivity = null;
    public syncdataserv _syncdataserv = null;
    public downloadservice _downloadservice = null;
    public secondlayer _secondlayer = null;
    public modtools _modtools = null;
    public twshared _twshared = null;

    /**
     * Polls every 5 ms on the shared handler until the root layout has a non-zero width, then runs
     * afterFirstLayout once. It stops without action if another pass already finished or no
     * instance is current, for example when the activity paused before layout.
     */
    private static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;

            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
            } else {
                // Copies the measured size into the layout parameters as fixed values, so the
                // layout keeps that size before any handler adds views.
                mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
                mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
                afterFirstLayout = true;
                mostCurrent.afterFirstLayout();
            }
        }
    }

    /**
     * The first instance of the process builds processBA and records the screen density used for
     * scaling; a later instance finishes the previous paused one instead. The window is made full
     * screen, a new root layout becomes the content, and the rest of creation is deferred to
     * WaitForLayout because the handlers need real sizes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFirst) {
            processBA = new BA(this.getApplicationContext(), null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mostCurrent = this;
        // Drops the old instance's activityBA reference until afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5);
    }

    /**
     * Runs only for the instance that is still current. The order matters: activityBA and
     * _activity must exist before any handler runs, process globals must precede _globals, and
     * _globals must create the view wrappers before activity_create loads a layout into them.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.main");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "androidapp.tomorrowsworld.org.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared right after the first create so later instances pass false and onCreate stops
        // rebuilding processBA.
        isFirst = false;
        // The create handler can run long (database setup, dialogs); if onPause cleared
        // mostCurrent meanwhile, resume is not raised here and ResumeMessage takes over when the
        // instance returns.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API level 11, so it is reached by reflection there; it
        // makes the menu rebuild with the items the create handler just added.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<B4AMenuItem>();
        }
        menuItems.add(item);
    }

    /**
     * Returns false when no items were added, so no menu is shown. Each item gets its title,
     * optional icon and, on API level 11 and up, show-as-action value 1 (show if room) by
     * reflection when addToBar is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lower-cased before use, so the item added as "StopAudio" raises
            // "stopaudio_click", the name of _stopaudio_click below.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    /**
     * Raised only when a handler named activity_windowfocuschanged exists; none is defined in this
     * class.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Passes the item title as the sender and the lower-cased event name with "_click" appended.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Only active when an activity_keypress handler exists. On API level 18 and up the back key is
     * consumed at once and the handler runs on a later message; other keys are handled directly
     * and passed to the default only if the handler declines.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A null or true result means the handler consumed the key. A false result on the back key
         * finishes the activity itself; for any other key false is returned so the default
         * handling runs.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Same rule as keypress: a null or true result from activity_keyup consumes the key, false
     * passes it to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only replaces the intent that getIntent returns; no handler is raised.
     */
    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    /**
     * Message boxes are dismissed, then activity_pause gets isFinishing as its userClosed flag.
     * mostCurrent is cleared so pending posts see no current instance, and an instance left
     * unfinished is remembered so the next onCreate can finish it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
    }

    /**
     * Makes this instance current again so the static handlers reach its views.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
    }

    /**
     * Holds the instance weakly and does nothing if another instance became current or this one
     * paused before the message ran, so activity_resume never reaches a stale screen.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    /**
     * Results from started activities go to processBA without being handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands "globals" to processBA.raiseEvent2; _globals below carries that name and recreates the
     * per-instance wrappers.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * True when this screen, detailsactivity or secondlayer has a current instance.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null | false | detailsactivity.mostCurrent != null | secondlayer.mostCurrent != null;
    }

    /**
     * Runs the _process_globals of this class and each module once per process, in the order
     * listed; any checked exception is rethrown wrapped in a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                _process_globals();
                httputilsservice._process_globals();
                httputils._process_globals();
                detailsactivity._process_globals();
                syncdataserv._process_globals();
                downloadservice._process_globals();
                secondlayer._process_globals();
                modtools._process_globals();
                twshared._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Menu "About" opens secondlayer with type "about"; the type must be set before StartActivity
     * because secondlayer reads the static field.
     */
    public static String _about_click() throws Exception {
        try {
            secondlayer._stype = "about";
            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _about_us_click() throws Exception {
        try {
            secondlayer._stype = "about_us";
            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Resets the fixed values and requests screen orientation code 1, then branches on the licence
     * marker file. With it, the main layout and tabs are built; without it, the licence page is
     * shown. Exceptions are logged and swallowed, so a failure leaves a partly built screen.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        try {
            _blncommentarywtw = false;
            _blnupgradeavailable = false;
            _sversion = "1.5";
            _sreleasedate = "7/10/2014";
            _stwsite = "http://www.site.example";
            _stwvideosite = "http://tv1.site.example";
            _supgradelocation = "https://media.site.example/downloads/android/App.apk";
            _odarkcolor = Colors.RGB(0, 44, 77);
            Phone _ph = new Phone();
            _ph.SetScreenOrientation(processBA, 1);
            // Settings are loaded before _setbackground and _addmaintabcontrol because both read
            // _color_scheme, _font_size and _wtw_on.
            if (_checkforeula()) {
                // True only on the first create of the process or when called from
                // _cmdaccepteula_click; the rebuild in _activity_resume passes false, so the
                // database is not reopened and the sync service is not started again.
                if (_firsttime) {
                    _blnrefreshall = false;
                    _sstatus = "";
                    _blntelecaststate = true;
                    syncdataserv._downloading = false;
                    _initializedatabase();
                    Common.StartService(mostCurrent.activityBA, syncdataserv.getObject());
                    _idnloadvid = 0;
                    _idnloadsize = 0L;
                    _idnloadfilesize = 0L;
                    // The timer is only initialized here; it starts ticking when _adddownloadslist
                    // enables it.
                    _tmrdnload.Initialize(processBA, "tmrDnload", 2000L);
                }
                _blnfirsttelecast = true;
                mostCurrent._activity.LoadLayout("TWMain", mostCurrent.activityBA);
                // The tab host is stretched over the whole activity; the list formatters take
                // their size from it less the 75 dip tab strip.
                mostCurrent._thmain.setLeft(0);
                mostCurrent._thmain.setTop(0);
                mostCurrent._thmain.setWidth(mostCurrent._activity.getWidth());
                mostCurrent._thmain.setHeight(mostCurrent._activity.getHeight());
                _loadsettings();
                _setbackground();
                _addmaintabcontrol();
                // Each event name maps to a handler after lower-casing, for example "Call_us" to
                // _call_us_click.
                mostCurrent._activity.AddMenuItem("Stop Audio", "StopAudio");
                mostCurrent._activity.AddMenuItem("Pause Audio", "PauseAudio");
                mostCurrent._activity.AddMenuItem("Resume Audio", "ResumeAudio");
                mostCurrent._activity.AddMenuItem("Settings", "Settings");
                mostCurrent._activity.AddMenuItem("Call Us", "Call_us");
                mostCurrent._activity.AddMenuItem("About", "About");
                _checkforacceptdata();
            } else {
                // The licence page fills the activity except the bottom 75 dip, where the buttons
                // sit 65 dip from the bottom; on a 800 px tall screen at density 1 the page is 725
                // px tall and the buttons start at 735 px.
                mostCurrent._activity.LoadLayout("EULA", mostCurrent.activityBA);
                mostCurrent._wveula.setWidth(mostCurrent._activity.getWidth());
                mostCurrent._wveula.setHeight(mostCurrent._activity.getHeight() - Common.DipToCurrent(75));
                mostCurrent._wveula.LoadHtml(File.ReadString(File.getDirAssets(), "EULA.htm"));
                mostCurrent._cmdaccepteula.setTop(mostCurrent._activity.getHeight() - Common.DipToCurrent(65));
                mostCurrent._cmddeclineeula.setTop(mostCurrent._activity.getHeight() - Common.DipToCurrent(65));
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * A closed-app tracking event is sent only when the user closed the screen; the tracker is
     * stopped on every pause and started again in _activity_resume.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        try {
            if (_userclosed) {
                mostCurrent._tracker.TrackEvent(mostCurrent.activityBA, "mobileandroid", "closedapp", "", 0L);
            }
            mostCurrent._tracker.Stop(mostCurrent.activityBA);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * The three status strings in the order listed select cases 0, 1 and 2: stream audio, play the
     * local audio file, or rebuild the downloads list.
     */
    public static String _activity_resume() throws Exception {
        try {
            switch (BA.switchObjectToInt(_sstatus, "telecast_play_audio", "telecast_play_audio_file", "refresh_downloads")) {
                case 0:
                    _loadtelecastaudio();
                    break;
                case 1:
                    _loadtelecastaudiofile();
                    break;
                case 2:
                    _adddownloadslist();
                    break;
                default:
                    break;
            }
            // Cleared so each requested action runs once, not on every later resume.
            _sstatus = "";
            if (_blnrefreshall) {
                _blnrefreshall = false;
                // Flags 0 to 4 are cleared so those tabs refill on their next visit after the
                // rebuild.
                for (int _i = 0; _i <= 4; _i++) {
                    _blnfirst[_i] = false;
                }
                // The count is read first because each removal shifts the rest down; with 3 views,
                // RemoveViewAt(0) runs three times and leaves none.
                int _numberofviews = mostCurrent._activity.getNumberOfViews();
                for (int _i = 1; _i <= _numberofviews; _i++) {
                    mostCurrent._activity.RemoveViewAt(0);
                }
                // Rebuilds the layout and tabs with the first-time flag false, then shows the main
                // tab.
                _activity_create(false);
                mostCurrent._thmain.setCurrentTab(0);
            }
            mostCurrent._tracker.Start(mostCurrent.activityBA);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Lists every booklet row, with no paging and no More row, each with a thumbnail from the
     * image cache and its vid as the item value; the elapsed milliseconds go to _stimes.
     */
    public static String _addbookletlist() throws Exception {
        try {
            long _sttime = DateTime.getNow();
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvbooklet.Clear();
            _formatlistviewwithimage(mostCurrent._lvbooklet, false, false);
            // Common.DoEvents lets pending UI messages run, so the screen keeps drawing while rows
            // are added one by one.
            Common.DoEvents();
            _cursor1.setObject(_osql.ExecQuery("SELECT * FROM TBL_BOOKLETS"));
            int _limit = _cursor1.getRowCount() - 1;
            for (int _i = 0; _i <= _limit; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stitle = _teaseparser(_cursor1.GetString("title"));
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_booklet_it_thumb1_value"));
                    mostCurrent._lvbooklet.AddTwoLinesAndBitmap2(_stitle, _steaser, _bmp.getObject(), _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            Common.DoEvents();
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "Booklet  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Shows the ten newest commentaries whose start date has passed. The date column is compared
     * in seconds: the current time in milliseconds is divided by 1000 and truncated, so
     * 1,700,000,000,500 ms becomes 1700000000. With _wtw_on at 1 the list is limited to one
     * commentary_type and begins with a row that switches to the other type, carrying -1000 or
     * -2000.
     */
    public static String _addcommentarylist(boolean _bolwtw) throws Exception {
        try {
            long _sttime = DateTime.getNow();
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvcommentary.Clear();
            _formatlistviewwithimage(mostCurrent._lvcommentary, false, false);
            Common.DoEvents();
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_COMMENTARY  where field_comm_it_sdate_value <= " + BA.NumberToString((long) (_dnow / 1000.0));
            if (_wtw_on == 1) {
                if (_bolwtw) {
                    CanvasWrapper.BitmapWrapper _csb = Common.LoadBitmap(File.getDirAssets(), "document-scroll-icon.png");
                    _mysq = _mysq + " AND commentary_type = 2";
                    mostCurrent._lvcommentary.AddTwoLinesAndBitmap2("Show Commentaries", "", _csb.getObject(), -1000);
                } else {
                    CanvasWrapper.BitmapWrapper _csb = Common.LoadBitmap(File.getDirAssets(), "wtw.png");
                    _mysq = _mysq + " AND commentary_type = 1";
                    mostCurrent._lvcommentary.AddTwoLinesAndBitmap2("Show Woman to Woman", "", _csb.getObject(), -2000);
                }
            }
            _mysq = _mysq + " order BY field_comm_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            for (int _i = 0; _i <= 9; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stitle = _teaseparser(_cursor1.GetString("title"));
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    mostCurrent._lvcommentary.AddTwoLines2(_stitle, _steaser, _cursor1.GetString("vid"));
                    if (_i == 0) {
                        _smainlistcommentarytitle = _stitle;
                        _smainlistcommentaryteaser = _steaser;
                        // The vid text is parsed as a double and truncated, so both "123" and
                        // "123.0" give 123.
                        _smainlistcommentaryvid = (int) Double.parseDouble(_cursor1.GetString("vid"));
                    }
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            // the "More" row carries -200 for Woman to Woman lists, -100 otherwise
            if (_bolwtw) {
                mostCurrent._lvcommentary.AddTwoLines2("More", "", -200);
            } else {
                mostCurrent._lvcommentary.AddTwoLines2("More", "", -100);
            }
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "Commentary  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Re-runs the same query and skips to the rows not yet shown, using the list size as the row
     * offset. Example with the type filter on: the switch row plus ten rows give size 11 after the
     * More row is removed, so the first index is 10 and rows 10 to 20 are added.
     */
    public static String _addcommentarylistmore(boolean _bolwtw) throws Exception {
        try {
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            // remove the "More" row
            mostCurrent._lvcommentary.RemoveAt(mostCurrent._lvcommentary.getSize() - 1);
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_COMMENTARY  where field_comm_it_sdate_value <= " + BA.NumberToString((long) (_dnow / 1000.0));
            // As on the first page, the type is filtered only with the second type on.
            if (_wtw_on == 1) {
                if (_bolwtw) {
                    _mysq = _mysq + " AND commentary_type = 2";
                } else {
                    _mysq = _mysq + " AND commentary_type = 1";
                }
            }
            _mysq = _mysq + " order BY field_comm_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            // Continues from the number of commentary rows shown (the list size less the switch
            // row when the second type is on) and adds up to eleven rows, since the loop bound is
            // inclusive.
            int _first = mostCurrent._lvcommentary.getSize() - (_wtw_on == 1 ? 1 : 0);
            int _limit = _first + 10;
            for (int _i = _first; _i <= _limit; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stitle = _cursor1.GetString("title");
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    mostCurrent._lvcommentary.AddTwoLines2(_stitle, _steaser, _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            mostCurrent._lvcommentary.AddTwoLines2("More", "", _bolwtw ? -200 : -100);
            Common.DoEvents();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Switches the telecast tab to downloads mode: the timer is enabled, _blntelecaststate becomes
     * false and the download list is brought in front of the telecast list. A one-row switch list
     * on top offers the way back, and a progress bar is placed below the list only while a
     * download is tracked.
     */
    public static String _adddownloadslist() throws Exception {
        try {
            long _sttime = DateTime.getNow();
            _tmrdnload.setEnabled(true);
            _blntelecaststate = false;
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvtelecast.setVisible(false);
            mostCurrent._lvtelecast.SendToBack();
            mostCurrent._lvdownload.BringToFront();
            _formatlistviewwithimage(mostCurrent._lvdownload, true, false);
            _formatlistviewwithimage(mostCurrent._lvswitch, true, false);
            mostCurrent._lvswitch.setHeight(mostCurrent._lvswitch.getTwoLinesAndBitmap().getItemHeight());
            Common.DoEvents();
            if (_idnloadvid > 0) {
                mostCurrent._pgdownloading.setVisible(true);
                mostCurrent._pgdownloading.setColor(_odarkcolor);
                // While downloading, the list starts one switch item below the switch list and
                // gives up room for the bar and a 10 dip gap. At density 1 with a 925 px list
                // height, an 87 px switch item and a 20 px bar, the list becomes 925 - 87 - 20 -
                // 10 = 808 px tall.
                mostCurrent._lvdownload.setTop(mostCurrent._lvswitch.getTop() + mostCurrent._lvswitch.getTwoLinesAndBitmap().getItemHeight());
                // The height is taken from the value _formatlistviewwithimage has just set (tab
                // host height less 75 dip), so the subtraction starts from the full size each
                // time.
                mostCurrent._lvdownload.setHeight(mostCurrent._lvdownload.getHeight() - mostCurrent._lvdownload.getTop() - mostCurrent._pgdownloading.getHeight() - Common.DipToCurrent(10));
                mostCurrent._pgdownloading.setTop(mostCurrent._lvdownload.getTop() + mostCurrent._lvdownload.getHeight());
                mostCurrent._pgdownloading.setWidth(mostCurrent._lvdownload.getWidth());
                // Percentage of bytes on disk to expected length, for example 2,500,000 of
                // 10,000,000 gives 25.
                mostCurrent._pgdownloading.setProgress((int) ((double) (100L * _idnloadsize) / _idnloadfilesize));
            } else {
                mostCurrent._lvdownload.setTop(mostCurrent._lvswitch.getTop() + mostCurrent._lvswitch.getHeight());
                mostCurrent._lvdownload.setHeight(mostCurrent._lvdownload.getHeight() - mostCurrent._lvdownload.getTop());
                mostCurrent._pgdownloading.setVisible(false);
            }
            mostCurrent._lvdownload.Clear();
            mostCurrent._lvswitch.Clear();
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _cbs = Common.LoadBitmap(File.getDirAssets(), "movies.png");
            mostCurrent._lvswitch.AddTwoLinesAndBitmap2("View telecasts", "", _cbs.getObject(), -10);
            Common.DoEvents();
            // Only telecasts that have a row in TBL_DOWNLOADS appear, newest start date first,
            // through the inner join on vid.
            String _mysq = "SELECT T.title, T.teaser, T.field_contrib_photo_value, T.vid, D.dn_status, D.dn_url ";
            _mysq = _mysq + " FROM TBL_TELECAST T inner join TBL_DOWNLOADS D ";
            _mysq = _mysq + " on T.vid = D.vid ";
            _mysq = _mysq + " order BY field_telecst_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            int _limit = _cursor1.getRowCount() - 1;
            for (int _i = 0; _i <= _limit; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stit = _cursor1.GetString("title");
                    String _sraw;
                    // The row of the download in progress shows "Downloading"; a dn_url ending in
                    // "4", as ".mp4" does, adds Video, and one ending in "3", as ".mp3" does, adds
                    // Audio.
                    if (_idnloadvid == _cursor1.GetInt("vid")) {
                        _sraw = "Downloading ";
                        if (_cursor1.GetString("dn_url").endsWith("4")) {
                            _sraw = "Downloading " + Common.Chr(13) + Common.Chr(10) + " Video";
                        }
                        if (_cursor1.GetString("dn_url").endsWith("3")) {
                            _sraw = _sraw + Common.Chr(13) + Common.Chr(10) + " Audio";
                        }
                    } else {
                        // Other rows show their dn_status: 0 is pending, 1 is downloaded with the
                        // same Video or Audio suffix, any other value leaves the second line
                        // empty.
                        switch (BA.switchObjectToInt(_cursor1.GetInt("dn_status"), 0, 1)) {
                            case 0:
                                _sraw = " Pending download";
                                break;
                            case 1:
                                _sraw = " Downloaded";
                                if (_cursor1.GetString("dn_url").endsWith("4")) {
                                    _sraw = " Downloaded" + Common.Chr(13) + Common.Chr(10) + " Video";
                                }
                                if (_cursor1.GetString("dn_url").endsWith("3")) {
                                    _sraw = _sraw + Common.Chr(13) + Common.Chr(10) + " Audio";
                                }
                                break;
                            default:
                                _sraw = "";
                                break;
                        }
                    }
                    CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_contrib_photo_value"));
                    mostCurrent._lvdownload.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "Telecast  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Shows only the latest issue: the largest year, then the largest month number within that
     * year, then every article of that year and month. A failed year lookup leaves the year empty
     * and the following queries run with it.
     */
    public static String _addmagazinelist() throws Exception {
        long _sttime = 0L;
        SQL.CursorWrapper _cursor1 = null;
        String _syear;
        try {
            _sttime = DateTime.getNow();
            _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvmagazine.Clear();
            _formatlistviewwithimage(mostCurrent._lvmagazine, false, false);
            Common.DoEvents();
            _syear = modtools._nullif(mostCurrent.activityBA, _osql.ExecQuerySingleResult("SELECT max(field_article_year_value) FROM TBL_MAGAZINE "));
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _syear = "";
        }
        // SQL expression mapping the month name to its number
        String _sq = "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        _sq = _sq + "replace (";
        // Only the first three letters of the month name are mapped, so "September" becomes "Sep"
        // and then "9"; the nested replace calls apply Jan first and Dec last.
        _sq = _sq + "substr(field_article_month_value ,1,3)";
        _sq = _sq + ",'Jan','1')";
        _sq = _sq + ",'Feb','2')";
        _sq = _sq + ",'Mar','3')";
        _sq = _sq + ",'Apr','4')";
        _sq = _sq + ",'May','5')";
        _sq = _sq + ",'Jun','6')";
        _sq = _sq + ",'Jul','7')";
        _sq = _sq + ",'Aug','8')";
        _sq = _sq + ",'Sep','9')";
        _sq = _sq + ",'Oct','10')";
        _sq = _sq + ",'Nov','11')";
        _sq = _sq + ",'Dec','12')";
        // The month text is cast to INTEGER before max so "12" ranks above "9"; compared as text
        // "9" would win.
        String _monthquery = "SELECT max(cast(" + _sq + " as INTEGER))"
                + " FROM TBL_MAGAZINE where field_article_year_value = " + modtools._dsq(mostCurrent.activityBA, _syear);
        String _smonth = modtools._nullif(mostCurrent.activityBA, _osql.ExecQuerySingleResult(_monthquery));
        // The same month expression is compared with the found month number, so "March" and "Mar"
        // both match 3.
        String _mysq = "SELECT * FROM TBL_MAGAZINE where  field_article_year_value = " + modtools._dsq(mostCurrent.activityBA, _syear)
                + " and " + _sq + " = " + modtools._dsq(mostCurrent.activityBA, _smonth);
        try {
            _cursor1.setObject(_osql.ExecQuery(_mysq));
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        int _limit = _cursor1.getRowCount() - 1;
        for (int _i = 0; _i <= _limit; _i++) {
            if (_i < _cursor1.getRowCount()) {
                // Each row has its own try block, so a bad row is logged and skipped while the
                // remaining rows are still added.
                try {
                    _cursor1.setPosition(_i);
                    String _stitle = _teaseparser(_cursor1.GetString("title"));
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_article_it_thumb1_value"));
                    // Thumbnails under 50 px tall are shown as a text-only row instead of an image
                    // row.
                    if (_bmp.getHeight() < 50) {
                        mostCurrent._lvmagazine.AddTwoLines2(_stitle, _steaser, _cursor1.GetString("vid"));
                    } else {
                        mostCurrent._lvmagazine.AddTwoLinesAndBitmap2(_stitle, _steaser, _bmp.getObject(), _cursor1.GetString("vid"));
                    }
                } catch (Exception e) {
                    processBA.setLastException(e);
                    Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
                }
            }
            Common.DoEvents();
        }
        try {
            _cursor1.Close();
            Common.DoEvents();
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "Magazine  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Builds the main tab from the newest aired telecast, type 1 commentary and news item, the
     * newest type 2 commentary when _wtw_on is 1, and three fixed link rows. Each section adds a
     * row only when its query returns one. The upgrade prompt is checked first, so it appears
     * before the list is built.
     */
    public static String _addmainlist() throws Exception {
        try {
            long _sttime = DateTime.getNow();
            _checkforupgrade();
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvmain.Clear();
            _formatlistviewwithimage(mostCurrent._lvmain, false, true);
            double _dnow = DateTime.getNow();
            // The cut-off in seconds is computed once so every section uses the same moment.
            long _nowsecs = (long) (_dnow / 1000.0);
            String _mysq = "SELECT * FROM TBL_TELECAST  where field_telecst_it_sdate_value <= " + BA.NumberToString(_nowsecs);
            _mysq = _mysq + " order BY field_telecst_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            if (_cursor1.getRowCount() > 0) {
                _cursor1.setPosition(0);
                String _stit = "Current Telecast: " + _teaseparser(_cursor1.GetString("title"));
                String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_contrib_photo_value"));
                _smainlisttelecasttitle = _stit;
                _smainlisttelecastteaser = _sraw;
                _smainlisttelecastvid = (int) Double.parseDouble(_cursor1.GetString("vid"));
                _smainlisttelecastlitcode = _cursor1.GetString("field_it_telecast_offer_value");
                // The telecast row's value is its vid as a number; the other content rows carry
                // their vid as text, and _lvmain_itemclick converts both.
                mostCurrent._lvmain.AddTwoLinesAndBitmap2(_smainlisttelecasttitle, _smainlisttelecastteaser, _bmp.getObject(), _smainlisttelecastvid);
            }
            _cursor1.Close();

            CanvasWrapper.BitmapWrapper _bmp = Common.LoadBitmap(File.getDirAssets(), "document-scroll-icon.png");
            _mysq = "SELECT * FROM TBL_COMMENTARY  where field_comm_it_sdate_value <= " + BA.NumberToString(_nowsecs);
            _mysq = _mysq + " AND commentary_type = 1";
            _mysq = _mysq + " order BY field_comm_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            if (_cursor1.getRowCount() > 0) {
                _cursor1.setPosition(0);
                String _stit = "Current Commentary: " + _teaseparser(_cursor1.GetString("title"));
                String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                mostCurrent._lvmain.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
            }
            _cursor1.Close();

            _bmp = Common.LoadBitmap(File.getDirAssets(), "news.png");
            _mysq = "SELECT * FROM TBL_NEWS_AND_PROPHECY  where air_date <= " + BA.NumberToString(_nowsecs);
            _mysq = _mysq + " order BY air_date desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            if (_cursor1.getRowCount() > 0) {
                _cursor1.setPosition(0);
                String _stit = "Current News and Prophecy: " + _teaseparser(_cursor1.GetString("title"));
                String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                mostCurrent._lvmain.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
            }
            _cursor1.Close();

            if (_wtw_on == 1) {
                _bmp = Common.LoadBitmap(File.getDirAssets(), "wtw.png");
                _mysq = "SELECT * FROM TBL_COMMENTARY  where field_comm_it_sdate_value <= " + BA.NumberToString(_nowsecs);
                _mysq = _mysq + " AND commentary_type = 2";
                _mysq = _mysq + " order BY field_comm_it_sdate_value desc ";
                _cursor1.setObject(_osql.ExecQuery(_mysq));
                if (_cursor1.getRowCount() > 0) {
                    _cursor1.setPosition(0);
                    String _stit = "Current Woman to Woman: " + _teaseparser(_cursor1.GetString("title"));
                    String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                    mostCurrent._lvmain.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
                }
                _cursor1.Close();
            }

            _bmp = Common.LoadBitmap(File.getDirAssets(), "symbol_check.png");
            // The fixed rows carry -20, -30 and -10, which _lvmain_itemclick maps to the
            // literature page, the congregation finder and the about screen.
            mostCurrent._lvmain.AddTwoLinesAndBitmap2("Order Literature", "", _bmp.getObject(), -20);
            _bmp = Common.LoadBitmap(File.getDirAssets(), "search.png");
            mostCurrent._lvmain.AddTwoLinesAndBitmap2("Find A Congregation Near You!", "", _bmp.getObject(), -30);
            _bmp = Common.LoadBitmap(File.getDirAssets(), "info_box_blue.png");
            mostCurrent._lvmain.AddTwoLinesAndBitmap2("About Us", "", _bmp.getObject(), -10);

            long _itime = DateTime.getNow() - _sttime;
            // Assigned, not appended, so each main list build starts the timing text afresh.
            _stimes = "Main List Time " + BA.NumberToString(_itime);
            Common.DoEvents();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Adds the six tabs in the index order that _thmain_tabchanged switches on: main, telecast,
     * commentary, news, booklet, magazine. The commentary icon depends on _wtw_on. The tab strip
     * is 75 dip tall, the height the list formatters subtract.
     */
    public static String _addmaintabcontrol() throws Exception {
        try {
            TabHostExtras _thex = new TabHostExtras();
            CanvasWrapper.BitmapWrapper _movies = Common.LoadBitmap(File.getDirAssets(), "movies.png");
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _commentary;
            if (_wtw_on == 1) {
                _commentary = Common.LoadBitmap(File.getDirAssets(), "commentary2x.png");
            } else {
                _commentary = Common.LoadBitmap(File.getDirAssets(), "document-scroll-icon.png");
            }
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _book = Common.LoadBitmap(File.getDirAssets(), "book.png");
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _magazine = Common.LoadBitmap(File.getDirAssets(), "magazine.png");
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _news = Common.LoadBitmap(File.getDirAssets(), "news.png");
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _logo = Common.LoadBitmap(File.getDirAssets(), "TomorrowsWorld.png");
            Common.DoEvents();
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _logo.getObject(), _logo.getObject(), "Main");
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _movies.getObject(), _movies.getObject(), "Telecast");
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _commentary.getObject(), _commentary.getObject(), "Commentary");
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _news.getObject(), _news.getObject(), "NewsAndProphecy");
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _book.getObject(), _book.getObject(), "Booklet");
            mostCurrent._thmain.AddTabWithIcon(mostCurrent.activityBA, "", _magazine.getObject(), _magazine.getObject(), "Magazine");
            TabHostExtras.setTabHeight(mostCurrent._thmain.getObject(), Common.DipToCurrent(75));
            _thex.setTabTextSize(mostCurrent._thmain.getObject(), Common.DipToCurrent(7));
            Common.DoEvents();
            // The main tab is shown first, so its list is filled at once; flags 0 to 4 are cleared
            // so the other tabs fill on their first visit.
            _addmainlist();
            for (int _i = 0; _i <= 4; _i++) {
                _blnfirst[_i] = false;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Shows the ten newest aired news items and a More row carrying -100.
     */
    public static String _addnewslist() throws Exception {
        try {
            long _sttime = DateTime.getNow();
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            mostCurrent._lvnews.Clear();
            _formatlistviewwithimage(mostCurrent._lvnews, false, false);
            Common.DoEvents();
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_NEWS_AND_PROPHECY  where air_date <= " + BA.NumberToString((long) (_dnow / 1000.0));
            _mysq = _mysq + " order BY air_date desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            for (int _i = 0; _i <= 9; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stitle = _teaseparser(_cursor1.GetString("title"));
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    mostCurrent._lvnews.AddTwoLines2(_stitle, _steaser, _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            mostCurrent._lvnews.AddTwoLines2("More", "", -100);
            Common.DoEvents();
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "News  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _addnewslistmore() throws Exception {
        try {
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            // remove the "More" row
            mostCurrent._lvnews.RemoveAt(mostCurrent._lvnews.getSize() - 1);
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_NEWS_AND_PROPHECY  where air_date <= " + BA.NumberToString((long) (_dnow / 1000.0));
            _mysq = _mysq + " order BY air_date desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            // After the More row is removed the list size equals the rows shown, so it is the next
            // row index; with 10 rows shown, rows 10 to 20 are added because the bound is
            // inclusive.
            int _limit = mostCurrent._lvnews.getSize() + 10;
            for (int _i = mostCurrent._lvnews.getSize(); _i <= _limit; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stitle = _cursor1.GetString("title");
                    String _steaser = _teaseparser(_cursor1.GetString("teaser"));
                    mostCurrent._lvnews.AddTwoLines2(_stitle, _steaser, _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            mostCurrent._lvnews.AddTwoLines2("More", "", -100);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Switches the telecast tab to streaming mode: the timer is disabled, _blntelecaststate
     * becomes true and the telecast list comes to the front under a one-row switch list offering
     * the downloads. It shows the ten newest aired telecasts in the large-image format, caches row
     * 0, and ends with a More row carrying -100.
     */
    public static String _addtelecastlist() throws Exception {
        try {
            long _sttime = DateTime.getNow();
            _tmrdnload.setEnabled(false);
            _blntelecaststate = true;
            mostCurrent._lvtelecast.setVisible(true);
            mostCurrent._lvtelecast.BringToFront();
            mostCurrent._lvdownload.SendToBack();
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            _formatlistviewwithimagelandscape(mostCurrent._lvtelecast, false, false);
            _formatlistviewwithimage(mostCurrent._lvswitch, true, false);
            mostCurrent._lvswitch.setHeight(mostCurrent._lvswitch.getTwoLinesAndBitmap().getItemHeight());
            // The list starts right below the one-item switch list and loses that much height.
            mostCurrent._lvtelecast.setTop(mostCurrent._lvswitch.getTop() + mostCurrent._lvswitch.getHeight());
            mostCurrent._lvtelecast.setHeight(mostCurrent._lvtelecast.getHeight() - mostCurrent._lvtelecast.getTop());
            Common.DoEvents();
            mostCurrent._lvtelecast.Clear();
            mostCurrent._lvswitch.Clear();
            Common.DoEvents();
            CanvasWrapper.BitmapWrapper _cbs = Common.LoadBitmap(File.getDirAssets(), "Download-64.png");
            mostCurrent._lvswitch.AddTwoLinesAndBitmap2("View downloaded telecasts", "", _cbs.getObject(), -10);
            Common.DoEvents();
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_TELECAST  where field_telecst_it_sdate_value <= " + BA.NumberToString((long) (_dnow / 1000.0));
            _mysq = _mysq + " order BY field_telecst_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            for (int _i = 0; _i <= 9; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stit = _teaseparser(_cursor1.GetString("title"));
                    String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                    CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_contrib_photo_value"));
                    mostCurrent._lvtelecast.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
                    if (_i == 0) {
                        _smainlisttelecasttitle = _stit;
                        _smainlisttelecastteaser = _sraw;
                        _smainlisttelecastvid = (int) Double.parseDouble(_cursor1.GetString("vid"));
                        _smainlisttelecastlitcode = _cursor1.GetString("field_it_telecast_offer_value");
                    }
                }
                Common.DoEvents();
            }
            mostCurrent._lvtelecast.AddTwoLines2("More", "", -100);
            _cursor1.Close();
            long _itime = DateTime.getNow() - _sttime;
            _stimes = _stimes + Common.Chr(13) + Common.Chr(10) + "Telecast  Time " + BA.NumberToString(_itime);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _addtelecastlistmore() throws Exception {
        try {
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            // remove the "More" row
            mostCurrent._lvtelecast.RemoveAt(mostCurrent._lvtelecast.getSize() - 1);
            double _dnow = DateTime.getNow();
            String _mysq = "SELECT * FROM TBL_TELECAST  where field_telecst_it_sdate_value <= " + BA.NumberToString((long) (_dnow / 1000.0));
            _mysq = _mysq + " order BY field_telecst_it_sdate_value desc ";
            _cursor1.setObject(_osql.ExecQuery(_mysq));
            // Offset rule as in _addnewslistmore: the list size after removing More is the next
            // row index, and up to eleven rows are added.
            int _limit = mostCurrent._lvtelecast.getSize() + 10;
            for (int _i = mostCurrent._lvtelecast.getSize(); _i <= _limit; _i++) {
                if (_i < _cursor1.getRowCount()) {
                    _cursor1.setPosition(_i);
                    String _stit = _teaseparser(_cursor1.GetString("title"));
                    String _sraw = _teaseparser(_cursor1.GetString("teaser"));
                    CanvasWrapper.BitmapWrapper _bmp = _readimage(_cursor1.GetString("field_contrib_photo_value"));
                    mostCurrent._lvtelecast.AddTwoLinesAndBitmap2(_stit, _sraw, _bmp.getObject(), _cursor1.GetString("vid"));
                }
                Common.DoEvents();
            }
            _cursor1.Close();
            mostCurrent._lvtelecast.AddTwoLines2("More", "", -100);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _altertable(String _tablename, String _fieldname, String _fieldtype) throws Exception {
        try {
            SQL.CursorWrapper _cursor = new SQL.CursorWrapper();
            boolean _blnchanged = false;
            String _alter = "PRAGMA table_info('" + _tablename + "');";
            _cursor.setObject(_osql.ExecQuery(_alter));
            if (_cursor.getRowCount() > 0) {
                int _limit = _cursor.getRowCount() - 1;
                for (int _i = 0; _i <= _limit; _i++) {
                    _cursor.setPosition(_i);
                    if (_cursor.GetString("name").equals(_fieldname)) {
                        // _blnchanged means the column was found, not that anything changed.
                        _blnchanged = true;
                    }
                }
            }
            _cursor.Close();
            if (!_blnchanged) {
                _alter = "ALTER TABLE " + _tablename;
                _alter = _alter + " ADD column " + _fieldname;
                _alter = _alter + " " + _fieldtype;
                _osql.ExecNonQuery(_alter);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Dials only after the user confirms with the positive button; any other choice does nothing.
     */
    public static String _call_us_click() throws Exception {
        try {
            int _result = Common.Msgbox2("Dial 555-555-0100", "Are you sure?", "Yes", "No", "", (Bitmap) Common.Null, mostCurrent.activityBA);
            if (_result == DialogResponse.POSITIVE) {
                Common.StartActivity(mostCurrent.activityBA, Phone.PhoneCalls.Call("5555550100"));
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * The marker file in the internal folder records that the data warning was hidden. Choosing
     * Cancel writes nothing, so the warning returns on the next create.
     */
    public static String _checkforacceptdata() throws Exception {
        try {
            if (File.Exists(File.getDirInternal(), "datacheck.txt")) {
                Common.DoEvents();
            } else {
                int _result = Common.Msgbox2("Warning: Audio and video can use large amount of data!", "Warning", "Hide", "Cancel", "", (Bitmap) Common.Null, mostCurrent.activityBA);
                if (_result == DialogResponse.POSITIVE) {
                    File.WriteString(File.getDirInternal(), "datacheck.txt", "Data Check Accepted");
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * The licence counts as accepted only when the marker file exists; any error while checking is
     * treated as not accepted, which leads to the licence page.
     */
    public static boolean _checkforeula() throws Exception {
        boolean _blneula;
        try {
            _blneula = File.Exists(File.getDirInternal(), "eula.txt");
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _blneula = false;
        }
        return _blneula;
    }

    /**
     * The flag is cleared before the dialog, so the prompt shows once even if the user cancels;
     * Upgrade opens the download location in a browser.
     */
    public static String _checkforupgrade() throws Exception {
        try {
            if (_blnupgradeavailable) {
                _blnupgradeavailable = false;
                int _result = Common.Msgbox2("There is a new version of the Horizon Today App available!", "Upgrade", "Upgrade", "Cancel", "", (Bitmap) Common.Null, mostCurrent.activityBA);
                if (_result == DialogResponse.POSITIVE) {
                    Common.StartActivity(mostCurrent.activityBA, Phone.PhoneIntents.OpenBrowser(_supgradelocation));
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Writes the licence marker, removes every licence view (count taken first, since removal
     * shifts indexes) and runs _activity_create with the first-time flag true, because the licence
     * branch skipped the database setup and the sync service start.
     */
    public static String _cmdaccepteula_click() throws Exception {
        try {
            Common.DoEvents();
            File.WriteString(File.getDirInternal(), "eula.txt", "EULA Accepted");
            Common.DoEvents();
            int _numberofviews = mostCurrent._activity.getNumberOfViews();
            for (int _i = 1; _i <= _numberofviews; _i++) {
                mostCurrent._activity.RemoveViewAt(0);
                Common.DoEvents();
            }
            Common.DoEvents();
            _activity_create(true);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _cmddeclineeula_click() throws Exception {
        mostCurrent._activity.Finish();
        return "";
    }

    /**
     * For each table the count of matching sqlite_master rows is compared with the text "0"; only
     * a missing table is created. The _altertable calls that follow add columns that older
     * databases lack; on a table created just now they find the column and do nothing.
     */
    public static String _createtablesifnecessary() throws Exception {
        String _sq = "";
        try {
            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_BOOKLETS' ").equals("0")) {
                _sq = "CREATE TABLE TBL_BOOKLETS (";
                _sq = _sq + " nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", field_booklet_it_thumb1_value TEXT ";
                _sq = _sq + ", field_booklet_lit_code_value TEXT ";
                _sq = _sq + ", author TEXT ";
                _sq = _sq + ", body TEXT ";
                _sq = _sq + ", teaser TEXT ";
                _sq = _sq + ", node_changed TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_BOOKLETS", "node_changed", "TEXT");

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_MAGAZINE' ").equals("0")) {
                _sq = "CREATE TABLE TBL_MAGAZINE (";
                _sq = _sq + " nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", field_article_year_value TEXT ";
                _sq = _sq + ", field_article_month_value TEXT ";
                _sq = _sq + ", field_article_it_thumb1_value TEXT ";
                _sq = _sq + ", author TEXT ";
                _sq = _sq + ", body TEXT ";
                _sq = _sq + ", teaser TEXT ";
                _sq = _sq + ", node_changed TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_MAGAZINE", "node_changed", "TEXT");
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_TELECAST' ").equals("0")) {
                _sq = "CREATE TABLE TBL_TELECAST (";
                _sq = _sq + " nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", field_telecast_it_mp4media_value TEXT ";
                _sq = _sq + ", field_it_telecast_offer_value TEXT ";
                _sq = _sq + ", field_contrib_photo_value TEXT ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", teaser TEXT ";
                _sq = _sq + ", field_telecst_it_sdate_value TEXT ";
                _sq = _sq + ", node_changed TEXT ";
                _sq = _sq + ", field_telecast_mp3_file_url TEXT";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_TELECAST", "node_changed", "TEXT");
            _altertable("TBL_TELECAST", "field_telecast_mp3_file_url", "TEXT");

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_COMMENTARY' ").equals("0")) {
                _sq = "CREATE TABLE TBL_COMMENTARY (";
                _sq = _sq + " nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", author TEXT ";
                _sq = _sq + ", body TEXT ";
                _sq = _sq + ", teaser TEXT ";
                _sq = _sq + ", field_comm_it_sdate_value TEXT ";
                _sq = _sq + ", commentary_type INTEGER ";
                _sq = _sq + ", node_changed TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_COMMENTARY", "commentary_type", "INTEGER");
            Common.DoEvents();
            _altertable("TBL_COMMENTARY", "node_changed", "TEXT");
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_NEWS_AND_PROPHECY' ").equals("0")) {
                _sq = "CREATE TABLE TBL_NEWS_AND_PROPHECY (";
                _sq = _sq + " nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", author TEXT ";
                _sq = _sq + ", body TEXT ";
                _sq = _sq + ", teaser TEXT ";
                _sq = _sq + ", air_date TEXT ";
                _sq = _sq + ", node_changed TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_NEWS_AND_PROPHECY", "node_changed", "TEXT");
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_IMAGES' ").equals("0")) {
                _sq = "CREATE TABLE TBL_IMAGES (";
                _sq = _sq + "img_location TEXT ";
                _sq = _sq + ", img_data BLOB ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_SETTINGS' ").equals("0")) {
                _sq = "CREATE TABLE TBL_SETTINGS (";
                _sq = _sq + "download_latest_tw INTEGER ";
                _sq = _sq + ", wifi_only INTEGER ";
                _sq = _sq + ", delete_old_tw INTEGER ";
                _sq = _sq + ", color_scheme INTEGER ";
                _sq = _sq + ", font_size INTEGER ";
                _sq = _sq + ", oi_salutation TEXT ";
                _sq = _sq + ", oi_first TEXT ";
                _sq = _sq + ", oi_last TEXT ";
                _sq = _sq + ", oi_add1 TEXT ";
                _sq = _sq + ", oi_add2 TEXT ";
                _sq = _sq + ", oi_city TEXT ";
                _sq = _sq + ", oi_state TEXT ";
                _sq = _sq + ", oi_zip TEXT ";
                _sq = _sq + ", oi_country TEXT ";
                _sq = _sq + ", oi_email TEXT ";
                _sq = _sq + ", oi_phone TEXT ";
                _sq = _sq + ", itTW TEXT ";
                _sq = _sq + ", itBC TEXT ";
                _sq = _sq + ", itItem1 TEXT ";
                _sq = _sq + ", LastOrderDate INTEGER ";
                _sq = _sq + ", LastDownloadedTelecast INTEGER ";
                _sq = _sq + ", oi_about TEXT ";
                _sq = _sq + ", notifications_on INTEGER ";
                _sq = _sq + ", wtw_commentary_on INTEGER ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            _altertable("TBL_SETTINGS", "itTW", "TEXT");
            _altertable("TBL_SETTINGS", "itBC", "TEXT");
            Common.DoEvents();
            _altertable("TBL_SETTINGS", "itItem1", "TEXT");
            _altertable("TBL_SETTINGS", "LastOrderDate", "INTEGER");
            Common.DoEvents();
            _altertable("TBL_SETTINGS", "LastDownloadedTelecast", "INTEGER");
            _altertable("TBL_SETTINGS", "oi_about", "TEXT");
            Common.DoEvents();
            _altertable("TBL_SETTINGS", "notifications_on", "INTEGER");
            _altertable("TBL_SETTINGS", "wtw_commentary_on", "INTEGER");
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_DOWNLOADS' ").equals("0")) {
                _sq = "CREATE TABLE TBL_DOWNLOADS (";
                _sq = _sq + "vid INTEGER ";
                _sq = _sq + ", dn_status INTEGER ";
                _sq = _sq + ", dn_url TEXT ";
                _sq = _sq + ", dn_file TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_URL' ").equals("0")) {
                _sq = "CREATE TABLE TBL_URL (";
                _sq = _sq + "pid INTEGER ";
                _sq = _sq + ", src TEXT ";
                _sq = _sq + ", dst TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_TELECAST_MEDIA' ").equals("0")) {
                _sq = "CREATE TABLE TBL_TELECAST_MEDIA (";
                _sq = _sq + "nid INTEGER ";
                _sq = _sq + ", vid INTEGER ";
                _sq = _sq + ", title TEXT ";
                _sq = _sq + ", field_tmedia_lit_code_value TEXT ";
                _sq = _sq + ", field_tmedia_thumb_value TEXT ";
                _sq = _sq + ", field_orderable_value INTEGER ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            _altertable("TBL_TELECAST_MEDIA", "field_orderable_value", "INTEGER");
            // Rows from before the orderable column existed get 2; the update runs on every start
            // but only touches rows still NULL.
            _osql.ExecNonQuery("UPDATE TBL_TELECAST_MEDIA SET field_orderable_value = 2 WHERE field_orderable_value IS NULL; ");
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_COUNTRIES' ").equals("0")) {
                _sq = "CREATE TABLE TBL_COUNTRIES (";
                _sq = _sq + "country TEXT ";
                _sq = _sq + ", region TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_SCROLL' ").equals("0")) {
                _sq = "CREATE TABLE TBL_SCROLL (";
                _sq = _sq + "ivid INTEGER ";
                _sq = _sq + ", ix integer ";
                _sq = _sq + ", iy integer ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();

            if (_osql.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE type='table' and name = 'TBL_TAXONOMY' ").equals("0")) {
                _sq = "CREATE TABLE TBL_TAXONOMY (";
                _sq = _sq + "tid INTEGER ";
                _sq = _sq + ", name TEXT ";
                _sq = _sq + ", created_date TEXT ";
                _sq = _sq + ");";
                _osql.ExecNonQuery(_sq);
            }
            Common.DoEvents();
            _altertable("TBL_TAXONOMY", "created_date", "TEXT");
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Sizes and colours a list to fill the tab host below the tab strip and sets its three item
     * layouts. Callers move and shrink the list afterwards, so its size here is only a starting
     * point. Colour scheme 0 gives the dark colour with white dividers and text, any other value
     * light grey with dark dividers and black text.
     */
    public static String _formatlistviewwithimage(ListViewWrapper _lv, boolean _bolcompact, boolean _bolexpanded) throws Exception {
        try {
            int _iheight;
            int _itxtheight;
            int _ifs;
            int _ifs2;
            ColorDrawable _cd = new ColorDrawable();
            // The list takes the tab host size less the 75 dip tab strip set in _addmaintabcontrol;
            // callers move and shrink it afterwards.
            _lv.setHeight(mostCurrent._thmain.getHeight() - Common.DipToCurrent(75));
            _lv.setWidth(mostCurrent._thmain.getWidth());

            if (_color_scheme == 0) {
                _cd.Initialize(_odarkcolor, 0);
                _setdivider(_lv, Colors.White, 1);
                _lv.setBackground(_cd.getObject());
            } else {
                _cd.Initialize(Colors.RGB(235, 235, 235), 0);
                _setdivider(_lv, _odarkcolor, 1);
                _lv.setBackground(_cd.getObject());
            }

            // item height, title height and font sizes per font size setting
            switch (_font_size) {
                case 0:
                    _iheight = Common.DipToCurrent(145);
                    _itxtheight = Common.DipToCurrent(30);
                    _ifs = 13;
                    _ifs2 = 12;
                    break;
                case 1:
                    _iheight = Common.DipToCurrent(175);
                    _itxtheight = Common.DipToCurrent(35);
                    _ifs = 15;
                    _ifs2 = 14;
                    break;
                case 2:
                    _iheight = Common.DipToCurrent(233);
                    _itxtheight = Common.DipToCurrent(45);
                    _ifs = 19;
                    _ifs2 = 17;
                    break;
                case 3:
                    _iheight = Common.DipToCurrent(300);
                    _itxtheight = Common.DipToCurrent(50);
                    _ifs = 21;
                    _ifs2 = 19;
                    break;
                default:
                    _iheight = Common.DipToCurrent(140);
                    _itxtheight = Common.DipToCurrent(30);
                    _ifs = 13;
                    _ifs2 = 12;
                    break;
            }

            // Compact rows are half height but no lower than the 85 dip image; font 0 gives 145 /
            // 2 = 72 dip, raised to 85, while font 2 gives 116 dip.
            if (_bolcompact) {
                _iheight = (int) (_iheight * 0.5);
                if (_iheight < Common.DipToCurrent(85)) {
                    _iheight = Common.DipToCurrent(85);
                }
            }

            // Expanded rows add half a title height and make the title 1.5 times taller; with font
            // 1 that is 175 + 17.5 = 192 dip (truncated) and a 52 dip title.
            if (_bolexpanded) {
                _iheight = (int) (_iheight + _itxtheight * 0.5);
                _itxtheight = (int) (_itxtheight * 3 / 2.0);
            }

            _lv.getTwoLinesAndBitmap().setItemHeight(_iheight);
            _lv.getTwoLinesAndBitmap().ImageView.setHeight(Common.DipToCurrent(85));
            _lv.getTwoLinesAndBitmap().ImageView.setWidth(Common.DipToCurrent(54));

            _lv.getTwoLinesAndBitmap().Label.setHeight(_itxtheight);
            _lv.getTwoLinesAndBitmap().Label.setTop(0);
            // Labels take 90% of the width left beside the 54 dip image; at density 1 on a 480 px
            // list, (480 - 54) * 0.9 = 383 px.
            _lv.getTwoLinesAndBitmap().Label.setWidth((int) ((_lv.getWidth() - _lv.getTwoLinesAndBitmap().ImageView.getWidth()) * 0.9));
            _lv.getTwoLinesAndBitmap().Label.setTextSize(_ifs);
            _lv.getTwoLinesAndBitmap().Label.setGravity(Gravity.TOP);
            _lv.getTwoLinesAndBitmap().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);

            // The teaser label starts under the title and takes the rest of the item height, for
            // example 175 - 35 = 140 dip with font 1.
            _lv.getTwoLinesAndBitmap().SecondLabel.setTop(_lv.getTwoLinesAndBitmap().Label.getHeight());
            _lv.getTwoLinesAndBitmap().SecondLabel.setHeight(_lv.getTwoLinesAndBitmap().getItemHeight() - _lv.getTwoLinesAndBitmap().Label.getHeight());
            _lv.getTwoLinesAndBitmap().SecondLabel.setWidth((int) ((_lv.getWidth() - _lv.getTwoLinesAndBitmap().ImageView.getWidth()) * 0.9));
            _lv.getTwoLinesAndBitmap().SecondLabel.setTextSize(_ifs2);

            if (_color_scheme == 0) {
                _lv.getTwoLinesAndBitmap().Label.setTextColor(Colors.White);
                _lv.getTwoLinesAndBitmap().SecondLabel.setTextColor(Colors.White);
            } else {
                _lv.getTwoLinesAndBitmap().Label.setTextColor(Colors.Black);
                _lv.getTwoLinesAndBitmap().SecondLabel.setTextColor(Colors.Black);
            }

            _lv.getTwoLinesAndBitmap().Background = _cd.getObject();

            _lv.getSingleLineLayout().setItemHeight(_itxtheight);
            _lv.getSingleLineLayout().Label.setTextSize(_ifs);
            _lv.getSingleLineLayout().Label.setGravity(Gravity.CENTER_HORIZONTAL);
            _lv.getSingleLineLayout().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            _lv.getSingleLineLayout().Background = _cd.getObject();

            _lv.setFastScrollEnabled(true);
            _lv.setEnabled(true);

            _lv.getTwoLinesLayout().setItemHeight(_iheight);
            _lv.getTwoLinesLayout().Label.setHeight(_itxtheight);
            _lv.getTwoLinesLayout().Label.setTop(0);
            _lv.getTwoLinesLayout().Label.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesLayout().Label.setTextSize(_ifs);
            _lv.getTwoLinesLayout().Label.setGravity(Gravity.TOP);
            _lv.getTwoLinesLayout().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);

            _lv.getTwoLinesLayout().SecondLabel.setTop(_lv.getTwoLinesLayout().Label.getHeight());
            _lv.getTwoLinesLayout().SecondLabel.setHeight(_lv.getTwoLinesLayout().getItemHeight() - _lv.getTwoLinesLayout().Label.getHeight());
            _lv.getTwoLinesLayout().SecondLabel.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesLayout().SecondLabel.setTextSize(_ifs2);

            // The colour block runs again so the activity background can reuse the drawable; the
            // item layouts below share that drawable as their background.
            if (_color_scheme == 0) {
                _cd.Initialize(_odarkcolor, 0);
                _setdivider(_lv, Colors.White, 1);
                _lv.setBackground(_cd.getObject());
            } else {
                _cd.Initialize(Colors.RGB(235, 235, 235), 0);
                _setdivider(_lv, _odarkcolor, 1);
                _lv.setBackground(_cd.getObject());
            }

            mostCurrent._activity.setBackground(_cd.getObject());

            if (_color_scheme == 0) {
                _lv.getTwoLinesLayout().Label.setTextColor(Colors.White);
                _lv.getTwoLinesLayout().SecondLabel.setTextColor(Colors.White);
            } else {
                _lv.getTwoLinesLayout().Label.setTextColor(Colors.Black);
                _lv.getTwoLinesLayout().SecondLabel.setTextColor(Colors.Black);
            }
            _lv.getTwoLinesLayout().Background = _cd.getObject();

            _lv.getSingleLineLayout().Background = _cd.getObject();
            _lv.getTwoLinesAndBitmap().Background = _cd.getObject();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Variant for the telecast list that puts a full-width image 200 dip tall above the two
     * labels, with every item height doubled to make room; compact and expanded work as in
     * _formatlistviewwithimage.
     */
    public static String _formatlistviewwithimagelandscape(ListViewWrapper _lv, boolean _bolcompact, boolean _bolexpanded) throws Exception {
        try {
            int _iheight;
            int _itxtheight;
            int _ifs;
            int _ifs2;
            ColorDrawable _cd = new ColorDrawable();

            if (_color_scheme == 0) {
                _cd.Initialize(_odarkcolor, 0);
                _setdivider(_lv, Colors.White, 1);
                _lv.setBackground(_cd.getObject());
            } else {
                _cd.Initialize(Colors.RGB(235, 235, 235), 0);
                _setdivider(_lv, _odarkcolor, 1);
                _lv.setBackground(_cd.getObject());
            }
            mostCurrent._activity.setBackground(_cd.getObject());

            // double item height, the image sits above the two labels
            switch (_font_size) {
                case 0:
                    _iheight = Common.DipToCurrent(145) * 2;
                    _itxtheight = Common.DipToCurrent(30);
                    _ifs = 13;
                    _ifs2 = 12;
                    break;
                case 1:
                    _iheight = Common.DipToCurrent(175) * 2;
                    _itxtheight = Common.DipToCurrent(35);
                    _ifs = 15;
                    _ifs2 = 14;
                    break;
                case 2:
                    _iheight = Common.DipToCurrent(233) * 2;
                    _itxtheight = Common.DipToCurrent(45);
                    _ifs = 19;
                    _ifs2 = 17;
                    break;
                case 3:
                    _iheight = Common.DipToCurrent(300) * 2;
                    _itxtheight = Common.DipToCurrent(50);
                    _ifs = 21;
                    _ifs2 = 19;
                    break;
                default:
                    _iheight = Common.DipToCurrent(140) * 2;
                    _itxtheight = Common.DipToCurrent(30);
                    _ifs = 13;
                    _ifs2 = 12;
                    break;
            }

            if (_bolcompact) {
                _iheight = (int) (_iheight * 0.5);
                if (_iheight < Common.DipToCurrent(85)) {
                    _iheight = Common.DipToCurrent(85);
                }
            }

            if (_bolexpanded) {
                _iheight = (int) (_iheight + _itxtheight * 0.5);
                _itxtheight = (int) (_itxtheight * 3 / 2.0);
            }

            // The list width is set before the image width is read from it, so the image spans the
            // list.
            _lv.setHeight(mostCurrent._thmain.getHeight() - Common.DipToCurrent(75));
            _lv.setWidth(mostCurrent._thmain.getWidth());

            _lv.getTwoLinesAndBitmap().setItemHeight(_iheight);
            _lv.getTwoLinesAndBitmap().ImageView.setHeight(Common.DipToCurrent(200));
            _lv.getTwoLinesAndBitmap().ImageView.setWidth(_lv.getWidth());

            _lv.getTwoLinesAndBitmap().Label.setHeight(_itxtheight);
            _lv.getTwoLinesAndBitmap().Label.setTop(_lv.getTwoLinesAndBitmap().ImageView.getHeight());
            _lv.getTwoLinesAndBitmap().Label.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesAndBitmap().Label.setTextSize(_ifs);
            _lv.getTwoLinesAndBitmap().Label.setGravity(Gravity.TOP);
            _lv.getTwoLinesAndBitmap().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            _lv.getTwoLinesAndBitmap().Label.setLeft(Common.DipToCurrent(10));

            _lv.getTwoLinesAndBitmap().SecondLabel.setTop(_lv.getTwoLinesAndBitmap().Label.getTop() + _lv.getTwoLinesAndBitmap().Label.getHeight());
            // The teaser label gets what remains under the image and title; with font 1 at density
            // 1 that is 350 - 35 - 200 = 115 px.
            _lv.getTwoLinesAndBitmap().SecondLabel.setHeight(_lv.getTwoLinesAndBitmap().getItemHeight() - _lv.getTwoLinesAndBitmap().Label.getHeight() - _lv.getTwoLinesAndBitmap().ImageView.getHeight());
            _lv.getTwoLinesAndBitmap().SecondLabel.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesAndBitmap().SecondLabel.setLeft(Common.DipToCurrent(10));
            _lv.getTwoLinesAndBitmap().SecondLabel.setTextSize(_ifs2);

            if (_color_scheme == 0) {
                _lv.getTwoLinesAndBitmap().Label.setTextColor(Colors.White);
                _lv.getTwoLinesAndBitmap().SecondLabel.setTextColor(Colors.White);
            } else {
                _lv.getTwoLinesAndBitmap().Label.setTextColor(Colors.Black);
                _lv.getTwoLinesAndBitmap().SecondLabel.setTextColor(Colors.Black);
            }

            _lv.getTwoLinesAndBitmap().Background = _cd.getObject();

            _lv.getSingleLineLayout().setItemHeight(_itxtheight);
            _lv.getSingleLineLayout().Label.setTextSize(_ifs);
            _lv.getSingleLineLayout().Label.setGravity(Gravity.CENTER_HORIZONTAL);
            _lv.getSingleLineLayout().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
            _lv.getSingleLineLayout().Background = _cd.getObject();

            _lv.setFastScrollEnabled(true);
            _lv.setEnabled(true);

            _lv.getTwoLinesLayout().setItemHeight(_iheight);
            _lv.getTwoLinesLayout().Label.setHeight(_itxtheight);
            _lv.getTwoLinesLayout().Label.setTop(0);
            _lv.getTwoLinesLayout().Label.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesLayout().Label.setTextSize(_ifs);
            _lv.getTwoLinesLayout().Label.setGravity(Gravity.TOP);
            _lv.getTwoLinesLayout().Label.setTypeface(TypefaceWrapper.DEFAULT_BOLD);

            _lv.getTwoLinesLayout().SecondLabel.setTop(_lv.getTwoLinesLayout().Label.getHeight());
            _lv.getTwoLinesLayout().SecondLabel.setHeight(_lv.getTwoLinesLayout().getItemHeight() - _lv.getTwoLinesLayout().Label.getHeight());
            _lv.getTwoLinesLayout().SecondLabel.setWidth(_lv.getWidth() - Common.DipToCurrent(20));
            _lv.getTwoLinesLayout().SecondLabel.setTextSize(_ifs2);

            if (_color_scheme == 0) {
                _lv.getTwoLinesLayout().Label.setTextColor(Colors.White);
                _lv.getTwoLinesLayout().SecondLabel.setTextColor(Colors.White);
            } else {
                _lv.getTwoLinesLayout().Label.setTextColor(Colors.Black);
                _lv.getTwoLinesLayout().SecondLabel.setTextColor(Colors.Black);
            }

            _lv.getTwoLinesLayout().Background = _cd.getObject();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Runs for every new instance from afterFirstLayout, so each instance gets its own wrappers;
     * it also empties the telecast and commentary caches and the download counters, and makes the
     * six first-fill flags false.
     */
    public static String _globals() throws Exception {
        mostCurrent._thmain = new TabHostWrapper();
        mostCurrent._lvtelecast = new ListViewWrapper();
        mostCurrent._lvdownload = new ListViewWrapper();
        mostCurrent._lvmain = new ListViewWrapper();
        _blnfirsttelecast = false;
        mostCurrent._lvbooklet = new ListViewWrapper();
        mostCurrent._lvcommentary = new ListViewWrapper();
        mostCurrent._lvnews = new ListViewWrapper();
        mostCurrent._lvmagazine = new ListViewWrapper();
        _blncommentarywtw = false;
        mostCurrent._pgdownloading = new ProgressBarWrapper();
        _stimes = "";
        _smainlisttelecasttitle = "";
        _smainlisttelecastteaser = "";
        _smainlisttelecastvid = 0;
        _smainlisttelecastlitcode = "";
        _smainlistcommentarytitle = "";
        _smainlistcommentaryteaser = "";
        _smainlistcommentaryvid = 0;
        _blnfirst = new boolean[6];
        _idnloadvid = 0;
        _idnloadsize = 0L;
        _idnloadfilesize = 0L;
        mostCurrent._wveula = new WebViewWrapper();
        mostCurrent._cmdaccepteula = new ButtonWrapper();
        mostCurrent._cmddeclineeula = new ButtonWrapper();
        mostCurrent._lvswitch = new ListViewWrapper();
        mostCurrent._tracker = new AnalyticsTracker();
        return "";
    }

    /**
     * Prefers a database in the default external folder. A fresh install copies the bundled asset
     * there; if that copy fails, or a database already exists only in the internal folder, the
     * internal copy is used instead. After opening, the schema is brought up to date.
     */
    public static String _initializedatabase() throws Exception {
        try {
            // the bundled database ships as asset "tw.jpg"
            if (!File.Exists(File.getDirDefaultExternal(), "tw15.db")) {
                if (!File.Exists(File.getDirInternal(), "tw15.db")) {
                    try {
                        File.Copy(File.getDirAssets(), "tw.jpg", File.getDirDefaultExternal(), "tw15.db");
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
                    }
                }
            }
            if (File.Exists(File.getDirDefaultExternal(), "tw15.db")) {
                _osql.Initialize(File.getDirDefaultExternal(), "tw15.db", true);
                _blndbinternal = false;
            } else {
                if (!File.Exists(File.getDirInternal(), "tw15.db")) {
                    try {
                        File.Copy(File.getDirAssets(), "tw.jpg", File.getDirInternal(), "tw15.db");
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
                    }
                }
                _osql.Initialize(File.getDirInternal(), "tw15.db", true);
                _blndbinternal = true;
            }
            Common.Log(File.getDirInternal());
            _createtablesifnecessary();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Only the first settings row is read. When there is none, defaults are set in memory (Wi-Fi
     * only, delete old, dark colours, font size 1) and a matching row is inserted so the next
     * start finds it.
     */
    public static String _loadsettings() throws Exception {
        try {
            SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
            _cursor1.setObject(_osql.ExecQuery("SELECT * FROM TBL_SETTINGS  "));
            if (_cursor1.getRowCount() > 0) {
                _cursor1.setPosition(0);
                _download_latest_tw = _cursor1.GetInt("download_latest_tw");
                _wifi_only = _cursor1.GetInt("wifi_only");
                _delete_old_tw = _cursor1.GetInt("delete_old_tw");
                _color_scheme = _cursor1.GetInt("color_scheme");
                _font_size = _cursor1.GetInt("font_size");
                _notifications_on = _cursor1.GetInt("notifications_on");
                _wtw_on = _cursor1.GetInt("wtw_commentary_on");
            } else {
                _download_latest_tw = 0;
                _wifi_only = 1;
                _delete_old_tw = 1;
                _color_scheme = 0;
                _font_size = 1;
                _notifications_on = 0;
                _wtw_on = 0;
                String _sq = "INSERT INTO TBL_SETTINGS(download_latest_tw, wifi_only, delete_old_tw, color_scheme, font_size) ";
                _sq = _sq + " VALUES(0,1,1,0,1)";
                _osql.ExecNonQuery(_sq);
            }
            _cursor1.Close();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * A local audio file for the vid takes priority over streaming. Otherwise the previous
     * playback is stopped, the stream player loads the URL stored on the telecast row, and
     * playback starts in _mp_streamready once the stream is ready.
     */
    public static String _loadtelecastaudio() throws Exception {
        try {
            if (File.Exists(File.getDirDefaultExternal(), BA.NumberToString(_ivid) + "a.mp3")) {
                _loadtelecastaudiofile();
            } else {
                _stopaudio_click();
                _blnfileaudio = false;
                _sstatus = "";
                String _sq = "SELECT title FROM TBL_TELECAST WHERE vid = " + BA.NumberToString(_ivid);
                // The title only labels the tracking event; an empty lookup is passed through
                // modtools._nullif.
                String _stitle = modtools._nullif(mostCurrent.activityBA, _osql.ExecQuerySingleResult(_sq));
                mostCurrent._tracker.TrackEvent(mostCurrent.activityBA, "mobileandroid", "telecastaudio", _stitle, 0L);
                _mp.Initialize(processBA, "mp");
                _sq = "SELECT field_telecast_mp3_file_url FROM TBL_TELECAST WHERE vid = " + BA.NumberToString(_ivid);
                String _surl = _osql.ExecQuerySingleResult(_sq);
                _mp.Load(processBA, _surl);
                Common.ToastMessageShow("Use Menu to stop audio", false);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Unlike the stream path, the local file starts playing at once.
     */
    public static String _loadtelecastaudiofile() throws Exception {
        try {
            // _blnfileaudio tells the pause, resume and stop menu items which of the two players
            // is active; the one playing until now is stopped first.
            _stopaudio_click();
            _blnfileaudio = true;
            _sstatus = "";
            String _sq = "SELECT title FROM TBL_TELECAST WHERE vid = " + BA.NumberToString(_ivid);
            String _stitle = modtools._nullif(mostCurrent.activityBA, _osql.ExecQuerySingleResult(_sq));
            mostCurrent._tracker.TrackEvent(mostCurrent.activityBA, "mobileandroid", "telecastaudio", _stitle, 0L);
            _mp1.Initialize();
            _mp1.Load(File.getDirDefaultExternal(), BA.NumberToString(_ivid) + "a.mp3");
            _mp1.Play();
            Common.ToastMessageShow("Use Menu to stop audio", false);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Item values in this list are vids; details open with type "booklets".
     */
    public static String _lvbooklet_itemclick(int _position, Object _value) throws Exception {
        try {
            detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
            detailsactivity._stype = "booklets";
            Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Value codes: -100 and -200 load more rows of the normal and type 2 lists, -1000 and -2000
     * switch to the normal and type 2 lists; the type 2 list shows the -1000 row and the normal
     * list the -2000 row. Any other value is a vid and opens its details.
     */
    public static String _lvcommentary_itemclick(int _position, Object _value) throws Exception {
        try {
            switch (BA.switchObjectToInt(_value, -100, -200, -1000, -2000)) {
                case 0:
                    _addcommentarylistmore(false);
                    break;
                case 1:
                    _addcommentarylistmore(true);
                    break;
                case 2:
                    _addcommentarylist(false);
                    break;
                case 3:
                    _addcommentarylist(true);
                    break;
                default:
                    detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
                    detailsactivity._stype = "commentary";
                    Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
                    break;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * In streaming mode -10 switches to downloads and -100 loads more telecasts; in downloads mode
     * -10 switches back. Positive values open the telecast detail or the download detail screen
     * depending on the mode, and other values are ignored.
     */
    public static String _lvdownload_itemclick(int _position, Object _value) throws Exception {
        try {
            if (_blntelecaststate) {
                switch (BA.switchObjectToInt((int) BA.ObjectToNumber(_value), -10, -100)) {
                    case 0:
                        _adddownloadslist();
                        mostCurrent._activity.Invalidate();
                        break;
                    case 1:
                        _addtelecastlistmore();
                        mostCurrent._activity.Invalidate();
                        break;
                    default:
                        if (BA.ObjectToNumber(_value) > 0.0) {
                            secondlayer._ivid = (int) BA.ObjectToNumber(_value);
                            secondlayer._stype = "telecasts_detail";
                            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                        }
                        break;
                }
            } else {
                switch (BA.switchObjectToInt((int) BA.ObjectToNumber(_value), -10)) {
                    case 0:
                        _addtelecastlist();
                        break;
                    default:
                        if (BA.ObjectToNumber(_value) > 0.0) {
                            secondlayer._ivid = (int) BA.ObjectToNumber(_value);
                            secondlayer._stype = "download_telecasts";
                            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _lvmagazine_itemclick(int _position, Object _value) throws Exception {
        try {
            detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
            detailsactivity._stype = "magazine";
            Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * -10, -20 and -30 are the fixed rows at the bottom of the main list; any other value is a
     * vid. That vid is looked up in each content table in turn and every table that contains it
     * starts its own screen, since the checks do not stop at the first match.
     */
    public static String _lvmain_itemclick(int _position, Object _value) throws Exception {
        try {
            int _ivalue = (int) BA.ObjectToNumber(_value);
            switch (BA.switchObjectToInt(_ivalue, -10, -20, -30)) {
                case 0:
                    secondlayer._stype = "about_us";
                    Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                    break;
                case 1: {
                    IntentWrapper _inwid = new IntentWrapper();
                    _inwid.Initialize("android.intent.action.VIEW", "http://www.site.example/order-publications");
                    _inwid.SetType("text/plain");
                    _inwid.WrapAsIntentChooser("Open browser");
                    Common.StartActivity(mostCurrent.activityBA, _inwid.getObject());
                    break;
                }
                case 2: {
                    IntentWrapper _inwid = new IntentWrapper();
                    _inwid.Initialize("android.intent.action.VIEW", "http://www.site.example/find-congregation-near-you");
                    _inwid.SetType("text/plain");
                    _inwid.WrapAsIntentChooser("Open browser");
                    Common.StartActivity(mostCurrent.activityBA, _inwid.getObject());
                    break;
                }
                default: {
                    if ((int) Double.parseDouble(_osql.ExecQuerySingleResult("SELECT COUNT(*) FROM TBL_TELECAST WHERE vid = " + BA.NumberToString(_ivalue))) > 0) {
                        Common.DoEvents();
                        secondlayer._ivid = (int) BA.ObjectToNumber(_value);
                        secondlayer._stype = "telecasts";
                        Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                    }
                    if ((int) Double.parseDouble(_osql.ExecQuerySingleResult("SELECT COUNT(*) FROM TBL_COMMENTARY WHERE vid = " + BA.NumberToString(_ivalue))) > 0) {
                        Common.DoEvents();
                        detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
                        detailsactivity._stype = "commentary";
                        Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
                    }
                    if ((int) Double.parseDouble(_osql.ExecQuerySingleResult("SELECT COUNT(*) FROM TBL_NEWS_AND_PROPHECY WHERE vid = " + BA.NumberToString(_ivalue))) > 0) {
                        Common.DoEvents();
                        detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
                        detailsactivity._stype = "newsandprophecy";
                        Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
                    }
                    // A booklet row makes the vid orderable; only when none is found is
                    // TBL_TELECAST_MEDIA checked.
                    int _lorderable = (int) Double.parseDouble(_osql.ExecQuerySingleResult("SELECT COUNT(*) FROM TBL_BOOKLETS WHERE vid = " + BA.NumberToString(_ivalue)));
                    if (_lorderable == 0) {
                        _lorderable = (int) Double.parseDouble(_osql.ExecQuerySingleResult("SELECT COUNT(*) FROM TBL_TELECAST_MEDIA WHERE vid = " + BA.NumberToString(_ivalue)));
                    }
                    if (_lorderable > 0) {
                        Common.DoEvents();
                        secondlayer._ivid = _ivalue;
                        secondlayer._stype = "orderlit";
                        Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * The More row carries -100; every other value opens the news details.
     */
    public static String _lvnews_itemclick(int _position, Object _value) throws Exception {
        try {
            if (_value.equals(-100)) {
                _addnewslistmore();
            } else {
                detailsactivity._ivid = (int) BA.ObjectToNumber(_value);
                detailsactivity._stype = "newsandprophecy";
                Common.StartActivity(mostCurrent.activityBA, detailsactivity.getObject());
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Only the -10 switch row does anything: it toggles to the mode that is not showing.
     */
    public static String _lvswitch_itemclick(int _position, Object _value) throws Exception {
        try {
            if ((int) BA.ObjectToNumber(_value) == -10) {
                if (_blntelecaststate) {
                    _adddownloadslist();
                    mostCurrent._activity.Invalidate();
                } else {
                    _addtelecastlist();
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Same codes as _lvdownload_itemclick, except that the timer tick runs once before switching
     * to downloads so the progress fields are current when the list is drawn.
     */
    public static String _lvtelecast_itemclick(int _position, Object _value) throws Exception {
        try {
            if (_blntelecaststate) {
                switch (BA.switchObjectToInt((int) BA.ObjectToNumber(_value), -10, -100)) {
                    case 0:
                        _tmrdnload_tick();
                        _adddownloadslist();
                        mostCurrent._activity.Invalidate();
                        break;
                    case 1:
                        _addtelecastlistmore();
                        mostCurrent._activity.Invalidate();
                        break;
                    default:
                        if (BA.ObjectToNumber(_value) > 0.0) {
                            secondlayer._ivid = (int) BA.ObjectToNumber(_value);
                            secondlayer._stype = "telecasts_detail";
                            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                        }
                        break;
                }
            } else {
                switch (BA.switchObjectToInt((int) BA.ObjectToNumber(_value), -10)) {
                    case 0:
                        _addtelecastlist();
                        break;
                    default:
                        if (BA.ObjectToNumber(_value) > 0.0) {
                            secondlayer._ivid = (int) BA.ObjectToNumber(_value);
                            secondlayer._stype = "download_telecasts";
                            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Playback of a stream starts here, once _mp has finished loading the URL.
     */
    public static String _mp_streamready() throws Exception {
        _mp.Play();
        return "";
    }

    /**
     * Acts on the player named by _blnfileaudio; errors are only recorded with setLastException,
     * not logged.
     */
    public static String _pauseaudio_click() throws Exception {
        try {
            if (_blnfileaudio) {
                _mp1.Pause();
            } else {
                _mp.Pause();
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Runs once per process through initializeProcessGlobals; it creates the database, player and
     * timer objects and zeroes the settings until _loadsettings fills them.
     */
    public static String _process_globals() throws Exception {
        _stwsite = "";
        _stwvideosite = "";
        _osql = new SQL();
        _ilastsync = 0L;
        _download_latest_tw = 0;
        _delete_old_tw = 0;
        _wifi_only = 0;
        _color_scheme = 0;
        _font_size = 0;
        _notifications_on = 0;
        _wtw_on = 0;
        _blntelecaststate = false;
        _sstatus = "";
        _ivid = 0;
        _mp = new MediaPlayerStreamWrapper();
        _mp1 = new MediaPlayerWrapper();
        _blnfileaudio = false;
        _blndbinternal = false;
        _sversion = "";
        _sreleasedate = "";
        _blnrefreshall = false;
        _tmrdnload = new Timer();
        _odarkcolor = 0;
        _blnupgradeavailable = false;
        _supgradelocation = "";
        return "";
    }

    /**
     * Looks up a cached image by its location text, doubling single quotes so the text stays one
     * SQL literal ("it's" becomes "it''s"). Rows with NULL data are skipped. The blob is decoded
     * into a bitmap; on any error null is returned, and callers call getObject on the result.
     */
    public static CanvasWrapper.BitmapWrapper _readimage(String _simageurl) throws Exception {
        CanvasWrapper.BitmapWrapper _cbs;
        try {
            _cbs = new CanvasWrapper.BitmapWrapper();
            SQL.CursorWrapper _cursor = new SQL.CursorWrapper();
            String _sq = "SELECT img_data FROM TBL_IMAGES WHERE img_location = '" + _simageurl.replace("'", "''") + "'";
            _sq = _sq + " and img_data is not null";
            _cursor.setObject(_osql.ExecQuery(_sq));
            Common.DoEvents();
            if (_cursor.getRowCount() > 0) {
                _cursor.setPosition(0);
                byte[] _bytable = _cursor.GetBlob("img_data");
                File.InputStreamWrapper _inss = new File.InputStreamWrapper();
                _inss.InitializeFromBytesArray(_bytable, 0, _bytable.length);
                Common.DoEvents();
                _cbs.Initialize2(_inss.getObject());
                _inss.Close();
            } else {
                // no cached image: fall back to the default asset
                _cbs = Common.LoadBitmap(File.getDirAssets(), "book.png");
            }
            _cursor.Close();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _cbs = null;
        }
        return _cbs;
    }

    /**
     * Repeats _removehrefs until a pass leaves the text unchanged. For 'a <a href="x">link</a> b'
     * one pass gives 'a </a> b' and the next changes nothing; the leftover "</a>" is stripped
     * later by _teaseparser.
     */
    public static String _removeallhrefs(String _stext) throws Exception {
        String _stmp;
        try {
            String _srem = _stext;
            _stmp = _removehrefs(_stext);
            while (!_srem.equals(_stmp)) {
                _srem = _stmp;
                _stmp = _removehrefs(_srem);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _stmp = _stext;
        }
        return _stmp;
    }

    /**
     * Repeats _removepstyles until a pass changes nothing.
     */
    public static String _removeallpstyles(String _stext) throws Exception {
        String _stmp;
        try {
            String _srem = _stext;
            _stmp = _removepstyles(_stext);
            // Stops when a pass finds no "<p style" followed by ">".
            while (!_srem.equals(_stmp)) {
                _srem = _stmp;
                _stmp = _removepstyles(_srem);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _stmp = _stext;
        }
        return _stmp;
    }

    /**
     * Removes one anchor from "<a href" up to, not including, the next "</a>", link text included.
     * Text without a closing tag after the opening one is returned unchanged, which ends the loop
     * in _removeallhrefs.
     */
    public static String _removehrefs(String _stext) throws Exception {
        String _stmp;
        try {
            int _ipos = _stext.indexOf("<a href", 0);
            if (_ipos >= 0) {
                int _iend = _stext.indexOf("</a>", _ipos);
                if (_iend > _ipos) {
                    return _stext.substring(0, _ipos) + _stext.substring(_iend);
                }
            }
            _stmp = _stext;
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _stmp = _stext;
        }
        return _stmp;
    }

    /**
     * Removes the first '<p style ...>' opening tag including its ">" and keeps the text; '<p
     * style="x">Hi</p>' becomes 'Hi</p>'.
     */
    public static String _removepstyles(String _stext) throws Exception {
        String _stmp;
        try {
            int _ipos = _stext.indexOf("<p style", 0);
            if (_ipos >= 0) {
                int _iend = _stext.indexOf(">", _ipos);
                if (_iend > _ipos) {
                    return _stext.substring(0, _ipos) + _stext.substring(_iend + 1);
                }
            }
            _stmp = _stext;
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            _stmp = _stext;
        }
        return _stmp;
    }

    public static String _resumeaudio_click() throws Exception {
        try {
            if (_blnfileaudio) {
                _mp1.Play();
            } else {
                _mp.Play();
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Colours the activity background with the dark colour for scheme 0 and light grey for any
     * other scheme.
     */
    public static String _setbackground() throws Exception {
        try {
            ColorDrawable _cd = new ColorDrawable();
            if (_color_scheme == 0) {
                _cd.Initialize(_odarkcolor, 0);
            } else {
                _cd.Initialize(Colors.RGB(235, 235, 235), 0);
            }
            mostCurrent._activity.setBackground(_cd.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Calls the Android ListView methods setDivider and setDividerHeight by reflection on the
     * wrapped view; the height is in pixels, so callers passing 1 get a one-pixel line.
     */
    public static String _setdivider(ListViewWrapper _lv, int _acolor, int _aheight) throws Exception {
        try {
            Reflection _dividerselect = new Reflection();
            _dividerselect.Target = _lv.getObject();
            ColorDrawable _shapedrawable = new ColorDrawable();
            _shapedrawable.Initialize(_acolor, 0);
            _dividerselect.RunMethod4("setDivider", new Object[]{_shapedrawable.getObject()}, new String[]{"android.graphics.drawable.Drawable"});
            _dividerselect.RunMethod2("setDividerHeight", BA.NumberToString(_aheight), "java.lang.int");
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    public static String _settings_click() throws Exception {
        try {
            secondlayer._stype = "settings";
            Common.StartActivity(mostCurrent.activityBA, secondlayer.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Stops the player named by _blnfileaudio; the audio loaders call this before switching
     * players.
     */
    public static String _stopaudio_click() throws Exception {
        try {
            if (_blnfileaudio) {
                _mp1.Stop();
            } else {
                _mp.Stop();
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Turns teaser HTML into plain text for list rows; null or an error gives an empty string. For
     * example '<p><em>Hi</em> &nbsp;there</p>' becomes 'Hi there'.
     */
    public static String _teaseparser(String _steasertext) throws Exception {
        if (_steasertext != null) {
            try {
                String _stmp = _steasertext;
                _stmp = _stmp.replace("<div class=" + "\"" + "twTeaserWrapper" + "\"" + ">", "");
                _stmp = _stmp.replace("</div>", "");

                // drop a leading "<!...>" block
                if (_stmp.length() > 2 && _stmp.charAt(0) == BA.ObjectToChar("<") && _stmp.charAt(1) == BA.ObjectToChar("!")) {
                    _stmp = _stmp.substring(_stmp.indexOf(">") + 1);
                }
                Common.DoEvents();

                // Anchors go before paragraph styles; the plain tags and entities are removed
                // afterwards, so the "</a>" that _removehrefs leaves behind disappears too.
                _stmp = _removeallpstyles(_removeallhrefs(_stmp));
                Common.DoEvents();

                // Entities are dropped, not converted, so for example "&amp;" leaves nothing
                // behind.
                _stmp = _stmp.replace("<i>", "").replace("</i>", "").replace("<em>", "").replace("</em>", "")
                        .replace("<strong>", "").replace("</strong>", "").replace("&nbsp;", "").replace("&quot;", "")
                        .replace("&amp;", "").replace("&lt;", "").replace("&gt;", "").replace("&OElig;", "")
                        .replace("&oelig;", "").replace("&Scaron;", "").replace("&scaron;", "").replace("&Yuml;", "")
                        .replace("&circ;", "").replace("&tilde;", "").replace("&ensp;", "").replace("&emsp;", "")
                        .replace("&thinsp;", "").replace("&zwnj;", "").replace("&zwj;", "").replace("&lrm;", "")
                        .replace("&rlm;", "").replace("&ndash;", "").replace("&mdash;", "").replace("&lsquo;", "")
                        .replace("&rsquo;", "").replace("&sbquo;", "").replace("&ldquo;", "").replace("&rdquo;", "")
                        .replace("&bdquo;", "").replace("&dagger;", "").replace("&Dagger;", "").replace("&permil;", "")
                        .replace("&lsaquo;", "").replace("&rsaquo;", "").replace("&euro;", "");
                Common.DoEvents();

                // Characters 150 and 151 become "-", 146 becomes an apostrophe, and 147 and 148
                // become double quotes.
                _stmp = _stmp.replace("<ins>", "").replace("</ins>", "").replace("<del>", "").replace("</del>", "")
                        .replace("<li>", "").replace("<ol>", "").replace("</ul>", "").replace("<ul>", "")
                        .replace("<!--break-->", "").replace("</a>", "").replace("<a>", "").replace("</p>", "")
                        .replace("<p>", "").replace("</blockquote>", "").replace("<blockquote>", "")
                        .replace(String.valueOf(Common.Chr(150)), "-")
                        .replace(String.valueOf(Common.Chr(151)), "-")
                        .replace(String.valueOf(Common.Chr(146)), "'")
                        .replace(String.valueOf(Common.Chr(147)), "\"")
                        .replace(String.valueOf(Common.Chr(148)), "\"")
                        .replace("<div>", "").replace("</div>", "");
                Common.DoEvents();

                return _stmp;
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
            }
        }
        return "";
    }

    /**
     * Sets the window title per tab. Tabs 1 to 5 fill their list only when their flag is false; an
     * empty list clears the flag first, so a failed or cleared fill is retried on the next visit.
     * Tab 0 is filled by _addmaintabcontrol and is never rebuilt here.
     */
    public static String _thmain_tabchanged() throws Exception {
        try {
            switch (mostCurrent._thmain.getCurrentTab()) {
                case 0:
                    mostCurrent._activity.setTitle("Horizon Today");
                    break;
                case 1:
                    mostCurrent._activity.setTitle("Horizon Today" + " Telecasts");
                    if (mostCurrent._lvtelecast.getSize() == 0) {
                        _blnfirst[1] = false;
                    }
                    if (!_blnfirst[1]) {
                        _blnfirst[1] = true;
                        // The telecast tab rebuilds whichever mode was last chosen.
                        if (_blntelecaststate) {
                            _setbackground();
                            _addtelecastlist();
                        } else {
                            _setbackground();
                            _adddownloadslist();
                        }
                    }
                    break;
                case 2:
                    mostCurrent._activity.setTitle("Horizon Today" + " Commentaries");
                    if (mostCurrent._lvcommentary.getSize() == 0) {
                        _blnfirst[2] = false;
                    }
                    if (!_blnfirst[2]) {
                        _blnfirst[2] = true;
                        _setbackground();
                        _addcommentarylist(false);
                    }
                    break;
                case 3:
                    mostCurrent._activity.setTitle("Horizon Today" + " News And Prophecy");
                    if (mostCurrent._lvnews.getSize() == 0) {
                        _blnfirst[3] = false;
                    }
                    if (!_blnfirst[3]) {
                        _blnfirst[3] = true;
                        _setbackground();
                        _addnewslist();
                    }
                    break;
                case 4:
                    mostCurrent._activity.setTitle("Horizon Today" + " Booklets");
                    if (mostCurrent._lvbooklet.getSize() == 0) {
                        _blnfirst[4] = false;
                    }
                    if (!_blnfirst[4]) {
                        _blnfirst[4] = true;
                        _setbackground();
                        _addbookletlist();
                    }
                    break;
                case 5:
                    mostCurrent._activity.setTitle("Horizon Today" + " Magazines");
                    if (mostCurrent._lvmagazine.getSize() == 0) {
                        _blnfirst[5] = false;
                    }
                    if (!_blnfirst[5]) {
                        _blnfirst[5] = true;
                        _setbackground();
                        _addmagazinelist();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }

    /**
     * Runs every 2 seconds while the downloads list is active. While downloadservice is working,
     * it finds the download row by URL, records the vid, the bytes on disk and the expected
     * length, and updates the bar. When no job is working, a tracked download is cleared and the
     * list rebuilt so its status text changes.
     */
    public static String _tmrdnload_tick() throws Exception {
        try {
            if (downloadservice._jobstatus == downloadservice._status_working) {
                SQL.CursorWrapper _cursor1 = new SQL.CursorWrapper();
                _idnloadfilesize = downloadservice._contentlength;
                String _sq = "SELECT * FROM TBL_DOWNLOADS WHERE dn_url = " + modtools._dsq(mostCurrent.activityBA, downloadservice._url);
                _cursor1.setObject(_osql.ExecQuery(_sq));
                if (_cursor1.getRowCount() > 0) {
                    _cursor1.setPosition(0);
                    String _sv = modtools._nullif(mostCurrent.activityBA, _cursor1.GetString("vid"));
                    String _sfn = modtools._nullif(mostCurrent.activityBA, _cursor1.GetString("dn_file"));
                    if (!_sv.equals("")) {
                        _idnloadvid = (int) Double.parseDouble(_sv);
                        if (File.Exists(File.getDirDefaultExternal(), _sfn)) {
                            _idnloadsize = File.Size(File.getDirDefaultExternal(), _sfn);
                        } else {
                            _idnloadsize = 0L;
                        }
                        // The first tick of a download finds the bar hidden and rebuilds the list,
                        // which now shows the bar because _idnloadvid is set.
                        if (!mostCurrent._pgdownloading.getVisible() && !_blntelecaststate) {
                            _adddownloadslist();
                        }
                        // The expected length can be 0 before the server has reported it, so
                        // progress is set to 0 then; otherwise 3,000,000 of 12,000,000 bytes gives
                        // 25.
                        if (_idnloadfilesize > 0L) {
                            mostCurrent._pgdownloading.setProgress((int) ((double) (100L * _idnloadsize) / _idnloadfilesize));
                        } else {
                            mostCurrent._pgdownloading.setProgress(0);
                        }
                    }
                }
                _cursor1.Close();
            } else {
                if (_idnloadvid > 0) {
                    _idnloadvid = 0;
                    _idnloadsize = 0L;
                    _idnloadfilesize = 0L;
                    if (!_blntelecaststate) {
                        _adddownloadslist();
                    }
                }
                // The counters are reset on every idle tick, whether or not a download had been
                // tracked.
                _idnloadvid = 0;
                _idnloadsize = 0L;
                _idnloadfilesize = 0L;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
        }
        return "";
    }
}

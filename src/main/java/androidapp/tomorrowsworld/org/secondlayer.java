/*
 * Shows one full-screen secondary screen whose content depends on the static _stype at creation:
 * app settings, play or download choices for one telecast, a panel for an already downloaded
 * telecast, a two-step contact and address form that leads to a literature order, or an About page
 * in a WebView. The lifecycle methods build a process-wide BA on first creation, wait for the
 * first layout pass, then raise activity_create and activity_resume, which reach the static
 * _activity_create, _activity_resume and related handlers. Those handlers read and write the
 * shared database and settings held in main, and hand work to detailsactivity or the syncdataserv
 * service by setting those modules' static fields before starting them. _stype must hold one of
 * the seven values recognised by _activity_create, or no layout is loaded.
 */
package androidapp.tomorrowsworld.org;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AnalyticsTracker;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.phone.Phone;

import com.rootsoft.customtoast.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Android activity driven by the B4A runtime: platform callbacks are turned into named script
 * events raised through processBA, and the static handlers further down reach the live instance
 * through mostCurrent.
 */
public class secondlayer extends Activity implements B4AActivity{
	/**
	 * The instance in the foreground. It is set in onCreate and onResume and cleared in onPause,
	 * and every static handler reads its views and activityBA through it, so a handler that runs
	 * while paused would find null here.
	 */
	public static secondlayer mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a measured layout, so afterFirstLayout runs once
	 * per creation; onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised. It decides whether onCreate builds
	 * processBA, and its value is passed to activity_create as the first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that was paused without finishing. A later onCreate finishes
     * that instance so two copies of this screen do not stay alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached results of subExists for the key handlers; null means not looked up yet, so the
     * lookup happens once per instance on the first key event.
     */
    private Boolean onKeySubExist = null, onKeyUpSubExist = null;
    /**
     * Menu entries gathered through addMenuItem; they become real menu items only when
     * onCreateOptionsMenu runs.
     */
    ArrayList<B4AMenuItem> menuItems;

	/**
	 * Process-wide runtime context created on the first onCreate with the application context, so
	 * it outlives any single instance and is shared by all later instances.
	 */
	public static BA processBA;
    /**
     * Per-instance runtime context bound to this activity and its layout. It stays null until
     * afterFirstLayout runs, which onResume uses to tell creation from a plain resume.
     */
    BA activityBA;
    /**
     * Script-side wrapper of this activity; onPause treats null here as a creation that never
     * reached afterFirstLayout and raises no events.
     */
    ActivityWrapper _activity;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation in a process builds processBA, loads the handler methods of this
        // class into it by reflection and passes the screen density to BALayout for scaling.
        if (isFirst) {		
			processBA = new BA(this.getApplicationContext(), null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.secondlayer");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (secondlayer).");
				p.finish();
			}
		}	
        // 1024 is the platform's full-screen window flag, set as both value and mask so only that
        // bit changes.
        getWindow().setFlags(1024, 1024);
        mostCurrent = this;
        // Drops the shared reference to the previous instance's activityBA; the new one is
        // published in afterFirstLayout once it exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// The view has no size until Android lays it out, so the rest of creation is deferred to
		// WaitForLayout, polled every 5 ms on the main handler.
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls until the root layout has a non-zero width, then pins its layout params to the
	 * measured size and continues creation. It does nothing if creation already finished or the
	 * activity was paused meanwhile.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means no layout pass yet; the same runnable is posted again, so polling
			// continues until a size appears.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Freezing the measured height and width in the layout params keeps later layout loads
			// working against a fixed size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation in a fixed order: build activityBA, publish it weakly on the shared BA,
	 * reset the view id counter, wrap the activity, run main's process globals and then this
	 * module's globals, raise activity_create, clear isFirst, and finally mark the activity
	 * resumed and raise activity_resume. Returns at once if a newer instance has replaced this one
	 * while waiting for layout.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.secondlayer");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 for each created instance, so views made by this instance number
        // from the start.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Only in shell mode: SHELL is raised once per process, CREATE hands over the runtime
        // objects, and the activity wrapper is then rebound.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "androidapp.tomorrowsworld.org.secondlayer", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // main's process globals run before this module's globals, so the instance fields exist
        // before activity_create uses them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (secondlayer) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// isFirst is cleared only after activity_create has seen it, so the first creation reports
		// true exactly once per process.
		isFirst = false;
		// activity_create may finish this screen and start another; if mostCurrent no longer
		// points here, the resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (secondlayer) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt so items added during activity_create
        // appear. The call goes through reflection, and a failure only prints a stack trace.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
				
			} 
		}
    }
	/**
	 * The list is created lazily on the first item; items are appended in call order, which is the
	 * order they appear in the menu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
    @Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        if (menuItems == null)
			return false;
        for (B4AMenuItem bmi : menuItems) {
            android.view.MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
			            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // The event name is lowercased with the runtime's locale so it matches the lowercased
            // sub names, and a click raises name + "_click".
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
		return true;
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The event is raised only when a handler for it exists; otherwise focus changes pass
        // through unseen.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
    /**
     * Forwards one menu click to the script event fixed at creation, passing the item's title as
     * the sender, and always reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
        private final String eventName;
        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }
        public boolean onMenuItemClick(android.view.MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }
    /**
     * Returns this class so other modules can pass it to StartActivity.
     */
    public static Class<?> getObject() {
		return secondlayer.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The lookup runs on the first key press only; later presses reuse the cached Boolean.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18+ the back key event is raised from a posted message.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				// The key code is stored on the runnable and handled later on the main handler;
				// returning true here stops the platform's default back action.
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys, and back on older APIs, are handled at once; if the handler does not
				// consume the key, it goes to the default handling below.
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Raises activity_keypress for one key code. A true result, or no result at all, means the key
	 * was consumed. A false result for the back key finishes the activity itself, because in the
	 * posted path the platform's back handling has already been bypassed. False for any other key
	 * returns false, so the caller falls back to the default.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * For example, back returning false from the handler closes the screen, while volume-up
		 * returning false lets the platform change the volume.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// Same pattern as onKeyDown but with no back-key special case: a true or null result from
		// activity_keyup consumes the release.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
	        Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
	        if (res == null || res == true)
	            return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
		// The new intent only replaces the stored one; no event is raised, so handlers see it only
		// if they read the intent themselves.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout has run has nothing to notify, because no events were
        // raised yet.
        if (_activity == null)
            return;
		// Open message boxes are dismissed before the pause event so none outlives the paused
		// screen.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (secondlayer) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // UserClosed is true when the activity is finishing rather than just leaving the
        // foreground.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that may come back is remembered, so the next onCreate can close it if
        // a new instance is made instead.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the remembered instance whatever it points to, so a destroyed activity is never
		// finished again by onCreate.
		previousOne = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        // mostCurrent is set before the resume message is posted so ResumeMessage can check it is
        // still the same instance.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    /**
     * Posted from onResume to raise activity_resume after the current message finishes. It holds
     * the activity weakly and does nothing if the activity was paused again or replaced before it
     * ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (secondlayer) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Results of activities started from here go to processBA, which routes them to whatever
		// callback started them.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	private static void initializeGlobals() {
		// Raises the globals event, which runs _globals to create this instance's view wrappers
		// and tracker.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public static void initializeProcessGlobals() {
             try {
                // Calls initializeProcessGlobals on the main class of this package by reflection;
                // any failure, including a missing class or method, is rethrown unchecked and
                // stops creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
    }
public Common __c = null;
/**
 * Screen selector read by _activity_create; other modules set it before starting this activity,
 * and _cmdok_click may change it.
 */
public static String _stype = "";
/**
 * Telecast id the screen works on. It feeds the SQL queries and the file names <id>v.mp4 and
 * <id>a.mp3; for example, 12 gives 12v.mp4 and 12a.mp3.
 */
public static int _ivid = 0;
/**
 * View wrappers below start null, get fresh empty wrappers in _globals, and are filled when a
 * layout containing the matching view is loaded; a wrapper whose view is not in the loaded layout
 * stays empty.
 */
public CompoundButtonWrapper.CheckBoxWrapper _chkdownloadlatest = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkwifionlysync = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkdeleteoldtelecast = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkcolor = null;
public SpinnerWrapper _cbofontsize = null;
public LabelWrapper _lblfontsize = null;
public CompoundButtonWrapper.CheckBoxWrapper _chknotifications = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkwtw = null;
public LabelWrapper _lbltelecast = null;
public CompoundButtonWrapper.RadioButtonWrapper _rbdownloadaudio = null;
public CompoundButtonWrapper.RadioButtonWrapper _rbdownloadvideo = null;
public CompoundButtonWrapper.RadioButtonWrapper _rbplayvideo = null;
public CompoundButtonWrapper.RadioButtonWrapper _rbplayaudio = null;
public ButtonWrapper _cmdcancel = null;
public ButtonWrapper _cmdok = null;
public LabelWrapper _lbltelecast2 = null;
public ButtonWrapper _cmddelete = null;
public ButtonWrapper _cmdplayaudio = null;
public ButtonWrapper _cmdplayvideo = null;
public WebViewWrapper _wvabout = null;
public SpinnerWrapper _cbosalutation = null;
public EditTextWrapper _txtadd1 = null;
public EditTextWrapper _txtadd2 = null;
public EditTextWrapper _txtcity = null;
public SpinnerWrapper _cbocountry = null;
public EditTextWrapper _txtemail = null;
public EditTextWrapper _txtfirst = null;
public EditTextWrapper _txtlast = null;
public EditTextWrapper _txtstate = null;
public EditTextWrapper _txtzip = null;
public EditTextWrapper _txtphone = null;
public LabelWrapper _lbl1 = null;
public LabelWrapper _lbl2 = null;
public LabelWrapper _lbl3 = null;
public LabelWrapper _lbl4 = null;
public LabelWrapper _lbl5 = null;
public LabelWrapper _lbl6 = null;
public LabelWrapper _lbl7 = null;
public LabelWrapper _lbl8 = null;
public LabelWrapper _lbl9 = null;
public LabelWrapper _lbl10 = null;
public LabelWrapper _lbl11 = null;
public LabelWrapper _lbloneoftwo = null;
public LabelWrapper _lbltwoofthree = null;
public SpinnerWrapper _cbolit = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkbiblestudy = null;
public CompoundButtonWrapper.CheckBoxWrapper _chktw = null;
public LabelWrapper _lblorderlit = null;
public ButtonWrapper _cmdordersubmit2 = null;
/**
 * Analytics tracker started in _activity_resume and stopped in _activity_pause, and used for one
 * event on the About Us page.
 */
public AnalyticsTracker _trackersec = null;
/**
 * References to other modules that the handlers use to reach main's database and settings and the
 * other modules' fields and helpers; this class never assigns them.
 */
public main _main = null;
public httputilsservice _httputilsservice = null;
public httputils _httputils = null;
public detailsactivity _detailsactivity = null;
public syncdataserv _syncdataserv = null;
public downloadservice _downloadservice = null;
public modtools _modtools = null;
public twshared _twshared = null;

/**
 * Chooses the screen from _stype. switchObjectToInt gives the index of the matching string, so
 * "telecasts" gives 1 and calls _loadtelecastchoice(true), while "telecasts_detail" gives 2 and
 * skips the download check. A value not in the list matches no case and leaves the screen without
 * a layout.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
switch (BA.switchObjectToInt(_stype,"settings","telecasts","telecasts_detail","download_telecasts","orderlit","about","about_us")) {
case 0:
_loadsettingsview();
 break;
case 1:
_loadtelecastchoice(anywheresoftware.b4a.keywords.Common.True);
 break;
case 2:
_loadtelecastchoice(anywheresoftware.b4a.keywords.Common.False);
 break;
case 3:
_downloadtelecastchoice();
 break;
case 4:
_orderlit();
 break;
case 5:
_loadabout();
 break;
case 6:
_loadaboutus();
 break;
}
;
return "";
}
/**
 * Stops the tracker on every pause, including when the user closes the screen.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._trackersec.Stop(mostCurrent.activityBA);
return "";
}
/**
 * Starts the tracker on each resume, which after creation first happens in afterFirstLayout.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._trackersec.Start(mostCurrent.activityBA);
return "";
}
/**
 * Closes the screen without saving anything.
 */
public static String  _cmdcancel_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Removes the download record for _ivid, deletes whichever of its two files exist in the default
 * external folder, and sets main._sstatus to refresh_downloads before closing so main can tell the
 * download list changed.
 */
public static String  _cmddelete_click() throws Exception{
try {
final String _sql;
// The id is inserted as a number, so every TBL_DOWNLOADS row for this vid is removed, not just
// one.
_sql = "DELETE from TBL_DOWNLOADS WHERE vid = "+BA.NumberToString(_ivid);
mostCurrent._main._osql.ExecNonQuery(_sql);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4");
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"a.mp3")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"a.mp3");
 };
// The status is set before Finish so it is already in place when the previous screen resumes.
mostCurrent._main._sstatus = "refresh_downloads";
mostCurrent._activity.Finish();
 } 
       catch (Exception e) {
			// As in every handler here, the error is stored as the last exception and its message
			// logged; nothing is rethrown, and the screen is left as the failed step left it.
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Shows the contact form again in portrait (orientation 1), filled from the first row of
 * TBL_SETTINGS, with the saved salutation selected and label colors set by the color scheme.
 */
public static String  _cmdeditcontact_click() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _csettings = null;
int _i = 0;
String _salutation = "";
try {
new Phone();
Phone.SetScreenOrientation(processBA,1);
_csettings = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_i = 0;
_salutation = "";
_i = mostCurrent._activity.getNumberOfViews();
{
// The view count is taken once before the loop and the view at index 0 is removed each time,
// because the remaining views shift down; with 3 views, three removals at index 0 leave none.
final int limit = mostCurrent._activity.getNumberOfViews();
for (_i = 1; _i <= limit; _i++) {
mostCurrent._activity.RemoveViewAt(0);
 }
};
mostCurrent._activity.LoadLayout("OrderInfo",mostCurrent.activityBA);
_setbackground();
// Only the first row is read. If TBL_SETTINGS is empty, setPosition(0) or GetString fails, and the
// catch below logs it.
_csettings.setObject(mostCurrent._main._osql.ExecQuery("select * FROM TBL_SETTINGS "));
_csettings.setPosition(0);
mostCurrent._txtfirst.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_csettings.GetString("oi_first")));
mostCurrent._txtlast.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_csettings.GetString("oi_last")));
mostCurrent._txtemail.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_csettings.GetString("oi_email")));
mostCurrent._txtphone.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_csettings.GetString("oi_phone")));
// The salutation is read as is, unlike the other fields that pass through modtools._nullif first.
_salutation = _csettings.GetString("oi_salutation");
_csettings.Close();
mostCurrent._cbosalutation.Clear();
mostCurrent._cbosalutation.Add("Mr.");
mostCurrent._cbosalutation.Add("Mrs.");
mostCurrent._cbosalutation.Add("Miss");
mostCurrent._cbosalutation.Add("Ms.");
// The index chosen follows the order of the four Add calls above; a stored value outside those
// four leaves the spinner's default selection.
switch (BA.switchObjectToInt(_salutation,"Mr.","Mrs.","Miss","Ms.")) {
case 0:
mostCurrent._cbosalutation.setSelectedIndex(0);
 break;
case 1:
mostCurrent._cbosalutation.setSelectedIndex(1);
 break;
case 2:
mostCurrent._cbosalutation.setSelectedIndex(2);
 break;
case 3:
mostCurrent._cbosalutation.setSelectedIndex(3);
 break;
}
;
// Scheme 1 uses a light background (see _loadabout), so labels turn black; any other value gives
// white labels.
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._lbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl10.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl11.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbloneoftwo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
mostCurrent._lbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl10.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl11.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbloneoftwo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Acts on the selected radio button. The two play choices hand _ivid and a play type to
 * detailsactivity and start it. The two download choices queue a TBL_DOWNLOADS row with status 0
 * and start syncdataserv. The four checks are separate ifs, so each checked button runs its own
 * block.
 */
public static String  _cmdok_click() throws Exception{
String _sql = "";
String _sjson = "";
try {
if (mostCurrent._rbplayvideo.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
// This module's own _stype is also changed, so a later recreation of this instance would find no
// matching screen in _activity_create.
_stype = "telecast_play";
mostCurrent._rbplayvideo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadvideo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cmdcancel.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cmdok.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbplayaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.Finish();
// The target's static fields are set before StartActivity, so detailsactivity sees them when it is
// created.
mostCurrent._detailsactivity._ivid = _ivid;
mostCurrent._detailsactivity._stype = _stype;
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._detailsactivity.getObject());
 };
if (mostCurrent._rbplayaudio.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_stype = "telecast_play";
mostCurrent._rbplayvideo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadvideo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cmdcancel.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._cmdok.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbplayaudio.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.Finish();
mostCurrent._detailsactivity._ivid = _ivid;
mostCurrent._detailsactivity._stype = "telecast_play_audio";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._detailsactivity.getObject());
 };
if (mostCurrent._rbdownloadvideo.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
// The video path stored for the telecast is joined below to main._stwvideosite to form the
// download URL.
_sql = "SELECT field_telecast_it_mp4media_value FROM TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
// If no telecast row exists, the result is null and the replace call below throws, so nothing is
// inserted and the error is only logged.
_sjson = mostCurrent._main._osql.ExecQuerySingleResult(_sql);
_sql = "INSERT INTO  TBL_DOWNLOADS (vid, dn_status, dn_url, dn_file) VALUES("+BA.NumberToString(_ivid);
_sql = _sql+", 0";
// Single quotes are doubled to keep the value one SQL literal; for example, a path a'b.mp4 becomes
// 'a''b.mp4' after the site prefix.
_sql = _sql+", '"+mostCurrent._main._stwvideosite+_sjson.replace("'","''")+"'";
_sql = _sql+", '"+BA.NumberToString(_ivid)+"v.mp4'";
_sql = _sql+")";
mostCurrent._main._osql.ExecNonQuery(_sql);
// syncdataserv is started right after the insert, and the row's status 0 is what the queued
// download carries into it.
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._syncdataserv.getObject());
mostCurrent._activity.Finish();
 };
// The audio field already holds the full URL, so no site prefix is added, and the target file is
// <id>a.mp3.
if (mostCurrent._rbdownloadaudio.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_sql = "SELECT field_telecast_mp3_file_url FROM TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
_sjson = mostCurrent._main._osql.ExecQuerySingleResult(_sql);
_sql = "INSERT INTO  TBL_DOWNLOADS (vid, dn_status, dn_url, dn_file) VALUES("+BA.NumberToString(_ivid);
_sql = _sql+", 0";
_sql = _sql+", '"+_sjson.replace("'","''")+"'";
_sql = _sql+", '"+BA.NumberToString(_ivid)+"a.mp3'";
_sql = _sql+")";
mostCurrent._main._osql.ExecNonQuery(_sql);
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._syncdataserv.getObject());
mostCurrent._activity.Finish();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * First step of the order form: first and last name are required. When both are given, salutation,
 * names, e-mail and phone are written to TBL_SETTINGS, the current views are removed and the
 * address step is loaded; otherwise a message box lists the two required fields.
 */
public static String  _cmdordersubmit_click() throws Exception{
int _i = 0;
try {
// Only empty strings fail this check; text of spaces counts as filled.
if ((mostCurrent._txtfirst.getText().equals("") == false) && (mostCurrent._txtlast.getText().equals("") == false)) { 
String _sql;
// The UPDATE has no WHERE clause, so it applies to every row of TBL_SETTINGS; the screens here
// read only the first row. Each value goes through modtools._dsq before being concatenated.
_sql = "UPDATE TBL_SETTINGS SET  "+"oi_salutation = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._cbosalutation.getSelectedItem());
_sql = _sql+", oi_first = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtfirst.getText());
_sql = _sql+", oi_last = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtlast.getText());
_sql = _sql+", oi_email = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtemail.getText());
_sql = _sql+", oi_phone = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtphone.getText());
mostCurrent._main._osql.ExecNonQuery(_sql);
_i = mostCurrent._activity.getNumberOfViews();
{
final int limit = mostCurrent._activity.getNumberOfViews();
for (_i = 1; _i <= limit; _i++) {
mostCurrent._activity.RemoveViewAt(0);
 }
};
_loadorderpart2();
 }else {
String _msg;
// Chr(13) and Chr(10) add CR LF pairs, so each required field name appears on its own line under
// the heading.
_msg = "Please fill in required info:"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10));
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"First";
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"Last";
anywheresoftware.b4a.keywords.Common.Msgbox(_msg,"Missing Info!",mostCurrent.activityBA);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Second step of the order form: address 1, city, state, postal code and a selected country are
 * required, while address 2 may be empty. On success the address goes to TBL_SETTINGS, the views
 * are cleared and the literature choice screen follows; otherwise a message lists the required
 * fields.
 */
public static String  _cmdordersubmit2_click() throws Exception{
int _i = 0;
try {
// The country check compares the spinner's selected item with an empty string, so an empty entry
// counts as missing.
if ((mostCurrent._txtadd1.getText().equals("") == false) && (mostCurrent._txtcity.getText().equals("") == false) && (mostCurrent._txtstate.getText().equals("") == false) && (mostCurrent._txtzip.getText().equals("") == false) && (mostCurrent._cbocountry.getSelectedItem().equals("") == false)) { 
String _sql;
_sql = "UPDATE TBL_SETTINGS SET  "+"oi_add1 = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtadd1.getText());
_sql = _sql+", oi_add2 = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtadd2.getText());
_sql = _sql+", oi_city = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtcity.getText());
_sql = _sql+", oi_state = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtstate.getText());
_sql = _sql+", oi_zip = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._txtzip.getText());
_sql = _sql+", oi_country = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,mostCurrent._cbocountry.getSelectedItem());
mostCurrent._main._osql.ExecNonQuery(_sql);
_i = mostCurrent._activity.getNumberOfViews();
{
final int limit = mostCurrent._activity.getNumberOfViews();
for (_i = 1; _i <= limit; _i++) {
mostCurrent._activity.RemoveViewAt(0);
 }
};
_loadorderlitdet();
 }else {
String _msg;
_msg = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"Address 1";
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"City";
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"State/Provence";
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"Postal Code";
_msg = _msg+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(13))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10))+"Country";
anywheresoftware.b4a.keywords.Common.Msgbox(_msg,"Missing Info!",mostCurrent.activityBA);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Plays the downloaded audio file: detailsactivity gets the id and type telecast_play_audio_file.
 * Finish only marks this screen to close, so starting the next activity after it still works.
 */
public static String  _cmdplayaudio_click() throws Exception{
mostCurrent._activity.Finish();
mostCurrent._detailsactivity._ivid = _ivid;
mostCurrent._detailsactivity._stype = "telecast_play_audio_file";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._detailsactivity.getObject());
return "";
}
public static String  _cmdplayvideo_click() throws Exception{
try {
mostCurrent._activity.Finish();
mostCurrent._detailsactivity._ivid = _ivid;
mostCurrent._detailsactivity._stype = "telecast_play_file";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._detailsactivity.getObject());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Copies each checkbox into main's settings as 1 or 0, stores the font-size index and writes
 * everything to TBL_SETTINGS in one UPDATE. main._blnrefreshall is set to true when the color
 * scheme flips or the font size changes; it is never set back to false here.
 */
public static String  _cmdsave_click() throws Exception{
String _sql = "";
try {
// For example, scheme 0 with the box checked sets the refresh flag and scheme 1; scheme 1 with the
// box checked changes nothing but stores 1 again.
if (mostCurrent._chkcolor.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (mostCurrent._main._color_scheme==0) { 
mostCurrent._main._blnrefreshall = anywheresoftware.b4a.keywords.Common.True;
 };
mostCurrent._main._color_scheme = 1;
 }else {
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._main._blnrefreshall = anywheresoftware.b4a.keywords.Common.True;
 };
mostCurrent._main._color_scheme = 0;
 };
// The remaining checkboxes map the same way: checked gives 1 and unchecked gives 0, with no
// refresh flag.
if (mostCurrent._chkdeleteoldtelecast.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._delete_old_tw = 1;
 }else {
mostCurrent._main._delete_old_tw = 0;
 };
if (mostCurrent._chkwifionlysync.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._wifi_only = 1;
 }else {
mostCurrent._main._wifi_only = 0;
 };
if (mostCurrent._chkdownloadlatest.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._download_latest_tw = 1;
 }else {
mostCurrent._main._download_latest_tw = 0;
 };
if (mostCurrent._chknotifications.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._notifications_on = 1;
 }else {
mostCurrent._main._notifications_on = 0;
 };
if (mostCurrent._chkwtw.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._main._wtw_on = 1;
 }else {
mostCurrent._main._wtw_on = 0;
 };
// A changed font-size index forces a full refresh too, before the new index is stored.
if (mostCurrent._main._font_size!=mostCurrent._cbofontsize.getSelectedIndex()) { 
mostCurrent._main._blnrefreshall = anywheresoftware.b4a.keywords.Common.True;
 };
// The index follows the order Small, Medium, Large, Extra Large added in _loadsettingsview, so 0
// to 3.
mostCurrent._main._font_size = mostCurrent._cbofontsize.getSelectedIndex();
// Numbers are turned into strings and passed through modtools._dsq like the text fields; this
// UPDATE also has no WHERE clause.
_sql = "UPDATE TBL_SETTINGS SET  "+"color_scheme = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._color_scheme));
_sql = _sql+", delete_old_tw = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._delete_old_tw));
_sql = _sql+", wifi_only = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._wifi_only));
_sql = _sql+", download_latest_tw = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._download_latest_tw));
_sql = _sql+", font_size = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._font_size));
_sql = _sql+", notifications_on = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._notifications_on));
_sql = _sql+", wtw_commentary_on = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,BA.NumberToString(mostCurrent._main._wtw_on));
mostCurrent._main._osql.ExecNonQuery(_sql);
mostCurrent._activity.Finish();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Records the literature order in TBL_SETTINGS: TW or empty for the magazine box, BC01 or empty
 * for the study box, and a lit code for the spinner choice. It then stamps LastOrderDate, starts
 * syncdataserv and closes. _orderlit treats any non-empty item field as an order still in
 * progress.
 */
public static String  _cmdsendlit_click() throws Exception{
String _sql = "";
String _linkcode = "";
String _title = "";
try {
_sql = "UPDATE TBL_SETTINGS SET  ";
if (mostCurrent._chktw.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_sql = _sql+"itTW = 'TW'";
 }else {
_sql = _sql+"itTW = ''";
 };
if (mostCurrent._chkbiblestudy.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_sql = _sql+", itBC = 'BC01'";
 }else {
_sql = _sql+", itBC = ''";
 };
// "None" is the first spinner entry added in _loadorderlitdet and gives an empty code.
_title = mostCurrent._cbolit.getSelectedItem();
if ((_title).equals("None")) { 
_linkcode = "";
 }else {
// The title is looked up in TBL_BOOKLETS first and then in TBL_TELECAST_MEDIA; a title found in
// neither gives an empty code, so no item is ordered.
_linkcode = mostCurrent._main._osql.ExecQuerySingleResult("SELECT field_booklet_lit_code_value FROM TBL_BOOKLETS WHERE title = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,_title));
if (_linkcode== null) { 
_linkcode = mostCurrent._main._osql.ExecQuerySingleResult("SELECT field_tmedia_lit_code_value FROM TBL_TELECAST_MEDIA WHERE title = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,_title));
if (_linkcode== null) { 
_linkcode = "";
 };
 };
 };
// The code goes through modtools._dsq like the other strings.
_sql = _sql+", itItem1 = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,_linkcode);
// Order time is stored in seconds.
_sql = _sql+", LastOrderDate = "+BA.NumberToString((long) (anywheresoftware.b4a.keywords.Common.DateTime.getNow()/1000.0));
// Start time and items are written before the service starts, so the service finds the order when
// it runs.
mostCurrent._main._osql.ExecNonQuery(_sql);
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,mostCurrent._syncdataserv.getObject());
mostCurrent._activity.Finish();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Panel for an already downloaded telecast: play buttons are enabled only for files that exist,
 * and the label shows the telecast title from TBL_TELECAST.
 */
public static String  _downloadtelecastchoice() throws Exception{
try {
mostCurrent._activity.LoadLayout("download_telecast",mostCurrent.activityBA);
_setbackground();
if (mostCurrent._main._color_scheme==0) { 
mostCurrent._lbltelecast2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 }else {
mostCurrent._lbltelecast2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
// Video and audio are checked separately, so a telecast with only the mp3 downloaded shows play
// audio enabled and play video disabled.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4")) { 
mostCurrent._cmdplayvideo.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._cmdplayvideo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"a.mp3")) { 
mostCurrent._cmdplayaudio.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._cmdplayaudio.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
final String _sql;
// With no matching row the label gets the null result of the query.
_sql = "SELECT title from TBL_TELECAST where vid = "+BA.NumberToString(_ivid);
mostCurrent._lbltelecast2.setText(mostCurrent._main._osql.ExecQuerySingleResult(_sql));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Runs for each new instance through the globals event and replaces every view wrapper with a
 * fresh empty one, so no wrapper from a previous instance stays in use.
 */
public static String  _globals() throws Exception{
mostCurrent._chkdownloadlatest = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkwifionlysync = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkdeleteoldtelecast = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkcolor = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._cbofontsize = new SpinnerWrapper();
mostCurrent._lblfontsize = new LabelWrapper();
mostCurrent._chknotifications = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkwtw = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._lbltelecast = new LabelWrapper();
mostCurrent._rbdownloadaudio = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rbdownloadvideo = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rbplayvideo = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rbplayaudio = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._cmdcancel = new ButtonWrapper();
mostCurrent._cmdok = new ButtonWrapper();
mostCurrent._lbltelecast2 = new LabelWrapper();
mostCurrent._cmddelete = new ButtonWrapper();
mostCurrent._cmdplayaudio = new ButtonWrapper();
mostCurrent._cmdplayvideo = new ButtonWrapper();
mostCurrent._wvabout = new WebViewWrapper();
mostCurrent._cbosalutation = new SpinnerWrapper();
mostCurrent._txtadd1 = new EditTextWrapper();
mostCurrent._txtadd2 = new EditTextWrapper();
mostCurrent._txtcity = new EditTextWrapper();
mostCurrent._cbocountry = new SpinnerWrapper();
mostCurrent._txtemail = new EditTextWrapper();
mostCurrent._txtfirst = new EditTextWrapper();
mostCurrent._txtlast = new EditTextWrapper();
mostCurrent._txtstate = new EditTextWrapper();
mostCurrent._txtzip = new EditTextWrapper();
mostCurrent._txtphone = new EditTextWrapper();
mostCurrent._lbl1 = new LabelWrapper();
mostCurrent._lbl2 = new LabelWrapper();
mostCurrent._lbl3 = new LabelWrapper();
mostCurrent._lbl4 = new LabelWrapper();
mostCurrent._lbl5 = new LabelWrapper();
mostCurrent._lbl6 = new LabelWrapper();
mostCurrent._lbl7 = new LabelWrapper();
mostCurrent._lbl8 = new LabelWrapper();
mostCurrent._lbl9 = new LabelWrapper();
mostCurrent._lbl10 = new LabelWrapper();
mostCurrent._lbl11 = new LabelWrapper();
mostCurrent._lbloneoftwo = new LabelWrapper();
mostCurrent._lbltwoofthree = new LabelWrapper();
mostCurrent._cbolit = new SpinnerWrapper();
mostCurrent._chkbiblestudy = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chktw = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._lblorderlit = new LabelWrapper();
mostCurrent._cmdordersubmit2 = new ButtonWrapper();
mostCurrent._trackersec = new AnalyticsTracker();
return "";
}
/**
 * About page: a WebView made in code is added over a blank layout and filled with HTML built from
 * asset files, the font size from twshared, and main's version and release date.
 */
public static String  _loadabout() throws Exception{
String _html = "";
_html = "";
try {
mostCurrent._wvabout.Initialize(mostCurrent.activityBA,"wvAbout");
mostCurrent._activity.LoadLayout("blank",mostCurrent.activityBA);
mostCurrent._activity.setTitle("Tomorrow's World About");
// The WebView is sized to the activity's current width and height, which are known here because
// creation runs after the first layout pass.
mostCurrent._activity.AddView(mostCurrent._wvabout.getObject(),0,0,mostCurrent._activity.getWidth(),mostCurrent._activity.getHeight());
_html = "";
// Scheme 0 uses the dark asset header with black background and white text; any other scheme uses
// the light header with #F5F5F5 background and black text.
if (mostCurrent._main._color_scheme==0) { 
_html = _html+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"grad.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 }else {
_html = _html+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"gradlight.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#F5F5F5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 };
// The body font size comes from twshared, so the page follows the font-size setting.
_html = _html+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"Tomorrow's World Android App <br/><br/>";
_html = _html+"Version: "+mostCurrent._main._sversion+"<br/>";
_html = _html+"Release Date: "+mostCurrent._main._sreleasedate+"<br/><br/>";
_html = _html+"\u00a92014 EXAMPLE MINISTRIES&#153;<br/>";
_html = _html+"All rights reserved.<br/><br/><br/>";
// The license text is read from assets and inserted as is, and the closing tags follow it.
_html = _html+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"EULA.htm");
_html = _html+"</div></font></body>";
mostCurrent._wvabout.setZoomEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._wvabout.LoadHtml(_html);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * About Us page: always dark, with three font sizes from twshared for title, author line and body,
 * and the body text taken from oi_about in TBL_SETTINGS. Opening it also sends one tracker event.
 */
public static String  _loadaboutus() throws Exception{
String _html = "";
_html = "";
try {
mostCurrent._wvabout.Initialize(mostCurrent.activityBA,"wvAbout");
mostCurrent._activity.LoadLayout("blank",mostCurrent.activityBA);
mostCurrent._activity.AddView(mostCurrent._wvabout.getObject(),0,0,mostCurrent._activity.getWidth(),mostCurrent._activity.getHeight());
_html = "";
// Unlike _loadabout, this page ignores the color scheme and always uses the dark colors.
_html = _html+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"gradabout.css")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizetitle(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"About Us<br/><br/>";
_html = _html+"</font>";
_html = _html+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizeauthor(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_html = _html+"Example Ministries<br/><br/>";
_html = _html+"</font>";
_html = _html+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
// modtools._nullif is applied to the query result before it is added to the page.
_html = _html+mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult("SELECT oi_about FROM TBL_SETTINGS"));
_html = _html+"</div></font></body>";
mostCurrent._wvabout.setZoomEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._wvabout.LoadHtml(_html);
// The event is sent after the page is loaded, with an empty label and a value of 0.
mostCurrent._trackersec.TrackEvent(mostCurrent.activityBA,"mobileandroid","about-us","",0L);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Literature choice screen in portrait: sets text colors, checks the magazine box by default, and
 * fills the spinner with None, then all booklet titles, then telecast media titles for this vid or
 * with field_orderable_value 2. The title whose vid equals _ivid is preselected.
 */
public static String  _loadorderlitdet() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cobjects = null;
int _i = 0;
String _title = "";
try {
new Phone();
Phone.SetScreenOrientation(processBA,1);
mostCurrent._activity.LoadLayout("OrderLitDet",mostCurrent.activityBA);
_setbackground();
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._chkbiblestudy.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chktw.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblorderlit.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
mostCurrent._chkbiblestudy.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chktw.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblorderlit.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 };
// The magazine box starts checked on every load, whatever was ordered before.
mostCurrent._chktw.setChecked(anywheresoftware.b4a.keywords.Common.True);
_cobjects = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cobjects.setObject(mostCurrent._main._osql.ExecQuery("SELECT vid, title FROM TBL_BOOKLETS ORDER BY title"));
// The spinner is not cleared first, so entries are appended after any already present.
mostCurrent._cbolit.Add("None");
{
// The limit is the row count minus 1, so an empty result gives -1 and the loop body does not run.
final int limit = _cobjects.getRowCount()-1;
for (_i = 0; _i <= limit; _i++) {
_cobjects.setPosition(_i);
mostCurrent._cbolit.Add(_cobjects.GetString("title"));
// Each matching row overwrites _title, so a media match found later wins over a booklet match.
if (_cobjects.GetInt("vid")==_ivid) { 
_title = _cobjects.GetString("title");
 };
 }
};
_cobjects.Close();
// Media rows are added after all booklets, so the spinner is sorted by title within each group,
// not overall.
_cobjects.setObject(mostCurrent._main._osql.ExecQuery("SELECT vid, title FROM TBL_TELECAST_MEDIA where vid = "+BA.NumberToString(_ivid)+" or field_orderable_value = 2 ORDER BY title"));
{
final int limit = _cobjects.getRowCount()-1;
for (_i = 0; _i <= limit; _i++) {
_cobjects.setPosition(_i);
mostCurrent._cbolit.Add(_cobjects.GetString("title"));
if (_cobjects.GetInt("vid")==_ivid) { 
_title = _cobjects.GetString("title");
 };
 }
};
_cobjects.Close();
// With no id, None is chosen. With an id but no matching title, _title stays empty and is handed
// to modtools._setspinnertovalue as is.
if (_ivid==0) { 
mostCurrent._cbolit.setSelectedIndex(0);
 }else {
mostCurrent._modtools._setspinnertovalue(mostCurrent.activityBA,mostCurrent._cbolit,_title);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Address step: fills the fields from the first settings row, lists all countries from
 * TBL_COUNTRIES alphabetically, and selects the saved country, with USA used when none is saved.
 */
public static String  _loadorderpart2() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursett = null;
String _country = "";
int _i = 0;
int _selected = 0;
try {
_cursett = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_country = "";
mostCurrent._activity.LoadLayout("OrderInfo2",mostCurrent.activityBA);
_setbackground();
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._lbl4.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl5.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl6.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl7.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl8.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl9.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbltwoofthree.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
mostCurrent._lbl4.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl5.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl6.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl7.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl8.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl9.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbltwoofthree.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 };
// The same cursor wrapper is reused for the country query after being closed.
_cursett.setObject(mostCurrent._main._osql.ExecQuery("select * FROM TBL_SETTINGS "));
_cursett.setPosition(0);
mostCurrent._txtadd1.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_add1")));
mostCurrent._txtadd2.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_add2")));
mostCurrent._txtcity.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_city")));
mostCurrent._txtstate.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_state")));
mostCurrent._txtzip.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_zip")));
_country = mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_country"));
_cursett.Close();
// An empty saved country becomes USA before the country list is searched.
if ((_country).equals("")) { 
_country = "USA";
 };
mostCurrent._cbocountry.Clear();
_cursett.setObject(mostCurrent._main._osql.ExecQuery("select country from TBL_COUNTRIES order by country"));
_i = 0;
{
final int limit = _cursett.getRowCount()-1;
// For example, rows Canada, Mexico, USA with country USA leave _selected at 2.
for (_i = 0; _i <= limit; _i++) {
_cursett.setPosition(_i);
mostCurrent._cbocountry.Add(_cursett.GetString("country"));
// The match is exact and case-sensitive. With no match, _selected stays 0 and the first country is
// shown.
if ((_cursett.GetString("country")).equals(_country)) { 
_selected = _i;
 };
 }
};
_cursett.Close();
// Selection happens after all countries are added, so the index is valid whenever at least one
// country exists.
mostCurrent._cbocountry.setSelectedIndex(_selected);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Settings screen in portrait: each checkbox shows whether its setting in main equals 1, the
 * font-size spinner shows the stored index, and text color follows the scheme.
 */
public static String  _loadsettingsview() throws Exception{
try {
new Phone();
Phone.SetScreenOrientation(processBA,1);
mostCurrent._activity.LoadLayout("settings",mostCurrent.activityBA);
_setbackground();
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._chkcolor.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chkcolor.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._main._delete_old_tw==1) { 
mostCurrent._chkdeleteoldtelecast.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chkdeleteoldtelecast.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._main._wifi_only==1) { 
mostCurrent._chkwifionlysync.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chkwifionlysync.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._main._download_latest_tw==1) { 
mostCurrent._chkdownloadlatest.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chkdownloadlatest.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._main._notifications_on==1) { 
mostCurrent._chknotifications.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chknotifications.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._main._wtw_on==1) { 
mostCurrent._chkwtw.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._chkwtw.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
// The order of these four entries defines the stored index: 0 Small, 1 Medium, 2 Large, 3 Extra
// Large.
mostCurrent._cbofontsize.Add("Small");
mostCurrent._cbofontsize.Add("Medium");
mostCurrent._cbofontsize.Add("Large");
mostCurrent._cbofontsize.Add("Extra Large");
// main._font_size must be 0 to 3 to select an entry; _cmdsave_click stores the chosen index back
// there.
mostCurrent._cbofontsize.setSelectedIndex(mostCurrent._main._font_size);
if (mostCurrent._main._color_scheme==0) { 
mostCurrent._lblfontsize.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chkcolor.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chkdeleteoldtelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chkwifionlysync.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chkdownloadlatest.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chknotifications.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._chkwtw.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 }else {
mostCurrent._lblfontsize.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chkcolor.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chkdeleteoldtelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chkwifionlysync.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chkdownloadlatest.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chknotifications.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._chkwtw.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Telecast options screen. With _lautodetect true and a TBL_DOWNLOADS row whose video file exists,
 * it skips the options and plays the file in detailsactivity. In every other case it shows play
 * and download choices, marking downloaded files and disabling their download choice.
 */
public static String  _loadtelecastchoice(boolean _lautodetect) throws Exception{
boolean _detail = false;
try {
_detail = false;
// For example, a row present but only the mp3 on disk leads to the options screen with audio shown
// as downloaded.
if (_lautodetect==anywheresoftware.b4a.keywords.Common.True) { 
final String _sql;
_sql = "select count(*) from TBL_DOWNLOADS WHERE vid = "+BA.NumberToString(_ivid);
// The count comes back as a string and is parsed as a double, then cast to int, before comparing
// with 0.
if ((int)(Double.parseDouble(mostCurrent._main._osql.ExecQuerySingleResult(_sql)))>0) { 
// Only the video file decides the direct jump; a downloaded audio file alone does not.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4")) { 
mostCurrent._activity.Finish();
mostCurrent._detailsactivity._ivid = _ivid;
mostCurrent._detailsactivity._stype = "telecast_play_file";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._detailsactivity.getObject());
_detail = anywheresoftware.b4a.keywords.Common.False;
 }else {
_detail = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_detail = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_detail = anywheresoftware.b4a.keywords.Common.True;
 };
// _detail stays false only after the jump to detailsactivity, so no layout is loaded on a screen
// that is closing.
if (_detail==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._activity.LoadLayout("telecastoptions",mostCurrent.activityBA);
_setbackground();
if (mostCurrent._main._color_scheme==0) { 
mostCurrent._rbplayvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rbdownloadvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rbdownloadaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbltelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rbplayaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 }else {
mostCurrent._rbplayvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._rbdownloadvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._rbdownloadaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbltelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._rbplayaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
final String _sql;
_sql = "SELECT title from TBL_TELECAST where vid = "+BA.NumberToString(_ivid);
mostCurrent._lbltelecast.setText(mostCurrent._main._osql.ExecQuerySingleResult(_sql));
// Play video is the default choice each time the options load.
mostCurrent._rbplayvideo.setChecked(anywheresoftware.b4a.keywords.Common.True);
// A downloaded file relabels its play choice and grays out and disables the matching download
// choice, so it cannot be queued twice from here.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4")) { 
mostCurrent._rbplayvideo.setText("Play Video (downloaded)");
mostCurrent._rbdownloadvideo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"a.mp3")) { 
mostCurrent._rbplayaudio.setText("Play Audio (downloaded)");
mostCurrent._rbdownloadaudio.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._rbdownloadaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Loads the same options layout with scheme colors and play video checked, but without the
 * background, the title, download detection, or a color for the play-audio choice.
 */
public static String  _loadtelecastchoiceonly() throws Exception{
try {
mostCurrent._activity.LoadLayout("telecastoptions",mostCurrent.activityBA);
if (mostCurrent._main._color_scheme==0) { 
mostCurrent._rbplayvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rbdownloadvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rbdownloadaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbltelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 }else {
mostCurrent._rbplayvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._rbdownloadvideo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._rbdownloadaudio.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbltelecast.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
mostCurrent._rbplayvideo.setChecked(anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Entry point for ordering. With no first name or no first address line saved, it shows a
 * 10-second hint and the contact form. With both saved, it refuses while any of itTW, itBC or
 * itItem1 is non-empty, refuses within a day of LastOrderDate, and otherwise opens the literature
 * choice screen.
 */
public static String  _orderlit() throws Exception{
String _sneworder = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursett = null;
String _salutation = "";
boolean _hasorder = false;
String _lastorder = "";
long _lastorderdate = 0L;
String _msg = "";
try {
_sneworder = "";
// A null result, as from an empty TBL_SETTINGS, is turned into an empty string so the equals
// checks below cannot fail on null.
_sneworder = mostCurrent._main._osql.ExecQuerySingleResult("SELECT oi_first FROM TBL_SETTINGS");
if (_sneworder == null) { 
_sneworder = "";
 };
// With a name on file, the address must be on file too.
if ((_sneworder).equals("") == false) { 
_sneworder = mostCurrent._main._osql.ExecQuerySingleResult("SELECT oi_add1 FROM TBL_SETTINGS");
if (_sneworder == null) { 
_sneworder = "";
 };
 };
// An empty string here means either the first name or, after the second query, the address is
// missing, and both lead to the contact form.
if ((_sneworder).equals("")) { 
_cursett = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
new Phone();
Phone.SetScreenOrientation(processBA,1);
_msg = "";
_msg = "To order, please fill in the following"+" information. "+" Note: The information will be saved for future requests.";
CustomToast _toast = new CustomToast();
_toast.Initialize(processBA);
// 10000 ms keeps the hint up for ten seconds at the bottom of the screen.
_toast.Show(_msg,10000,anywheresoftware.b4a.keywords.Common.Gravity.BOTTOM,0,0);
mostCurrent._activity.LoadLayout("OrderInfo",mostCurrent.activityBA);
_setbackground();
_cursett.setObject(mostCurrent._main._osql.ExecQuery("select * FROM TBL_SETTINGS "));
_cursett.setPosition(0);
mostCurrent._txtfirst.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_first")));
mostCurrent._txtlast.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_last")));
mostCurrent._txtemail.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_email")));
mostCurrent._txtphone.setText(mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_phone")));
// Here the salutation goes through modtools._nullif, unlike in _cmdeditcontact_click.
_salutation = mostCurrent._modtools._nullif(mostCurrent.activityBA,_cursett.GetString("oi_salutation"));
_cursett.Close();
mostCurrent._cbosalutation.Clear();
mostCurrent._cbosalutation.Add("Mr.");
mostCurrent._cbosalutation.Add("Mrs.");
mostCurrent._cbosalutation.Add("Miss");
mostCurrent._cbosalutation.Add("Ms.");
switch (BA.switchObjectToInt(_salutation,"Mr.","Mrs.","Miss","Ms.")) {
case 0:
mostCurrent._cbosalutation.setSelectedIndex(0);
 break;
case 1:
mostCurrent._cbosalutation.setSelectedIndex(1);
 break;
case 2:
mostCurrent._cbosalutation.setSelectedIndex(2);
 break;
case 3:
mostCurrent._cbosalutation.setSelectedIndex(3);
 break;
}
;
if (mostCurrent._main._color_scheme==1) { 
mostCurrent._lbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl10.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl11.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbloneoftwo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
mostCurrent._lbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl10.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbl11.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbloneoftwo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 };
 }else {
// Any one non-empty item field counts as an order still in progress.
_hasorder = anywheresoftware.b4a.keywords.Common.False;
if ((mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult("select itTW from TBL_SETTINGS")) ).equals("") == false) { 
_hasorder = anywheresoftware.b4a.keywords.Common.True;
 };
if ((mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult("select itBC from TBL_SETTINGS")) ).equals("") == false) { 
_hasorder = anywheresoftware.b4a.keywords.Common.True;
 };
if ((mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult("select itItem1 from TBL_SETTINGS")) ).equals("") == false) { 
_hasorder = anywheresoftware.b4a.keywords.Common.True;
 };
// The message box appears first, then the screen closes.
if (_hasorder==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Msgbox("The current order is still processing.  Please wait to submit new orders.","Info",mostCurrent.activityBA);
mostCurrent._activity.Finish();
 }else {
// An empty date becomes 0 through the ternary below, so a first order always passes the time
// check.
_lastorder = mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult("select LastOrderDate from TBL_SETTINGS"));
// For example, LastOrderDate 1000000 and now 1050000 seconds differ by 50000, which is less than
// 86400 (TicksPerDay / 1000), so the user must wait.
_lastorderdate = (long)(Double.parseDouble((_lastorder).equals("") ? "0" : _lastorder));
// Both times are in seconds; one order per day is allowed.
if (((long)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/1000.0))-_lastorderdate<(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay/1000.0)) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Please wait at least 24 hours to order additional literature!","Info",mostCurrent.activityBA);
mostCurrent._activity.Finish();
 }else {
// Passing both checks opens the literature choice in the current views without clearing them
// first.
_loadorderlitdet();
 };
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Resets the screen selector and id when process globals run, before any caller sets them.
 */
public static String  _process_globals() throws Exception{
_stype = "";
_ivid = 0;
return "";
}
/**
 * The background drawable comes from twshared, which picks it from the current settings.
 */
public static String  _setbackground() throws Exception{
mostCurrent._activity.setBackground(mostCurrent._twshared._setbackground(mostCurrent.activityBA).getObject());
return "";
}
}

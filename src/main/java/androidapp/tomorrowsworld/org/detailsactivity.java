/*
 * Shows one content item picked by _stype and _ivid. Text types are built as HTML from local SQL
 * tables and loaded into wvMain. The "orderlit" and "FindCongregation" types load a web page.
 * Telecast types open an external video player, and audio types pass the request back to main and
 * close. onCreate waits for the first layout, then afterFirstLayout raises globals,
 * activity_create and activity_resume in that order. Scroll positions are saved to TBL_SCROLL on
 * pause and restored by Timer1 after a page finishes loading. Links inside article bodies are
 * rewritten into JavaScript calls that reach _showarticle.
 */
package androidapp.tomorrowsworld.org;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;

import java.lang.ref.WeakReference;

public class detailsactivity extends Activity implements B4AActivity{
	/**
	 * Static handlers such as _activity_create and _timer1_tick reach this instance's fields
	 * through this reference. onCreate and onResume set it, and onPause sets it to null, so any
	 * code that runs after a pause must not rely on it.
	 */
	public static detailsactivity mostCurrent;
	/**
	 * Makes WaitForLayout finish its work only once per onCreate; onCreate sets it back to false
	 * before posting a new WaitForLayout.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised in this process. It chooses
	 * between creating processBA and finishing a previous instance, and it is passed on as the
	 * _firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Set in onPause only when the activity is not finishing. The next onCreate finishes that
     * instance if it still exists, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * The vid key used by every content, telecast and TBL_SCROLL query in this file; _showarticle
     * changes it when it opens another article in place.
     */
    public static int _ivid = 0;
/**
 * Selects the branch in _activity_create, _geturlfromnodeid and _activity_pause; _loadtelecast and
 * _showarticle overwrite it.
 */
public static String _stype = "";
/**
 * Between _activity_pause and _timer1_tick these hold the scroll offset divided by the zoom scale,
 * so they stay valid at any zoom.
 */
public static float _scrollx = 0f;
public static float _scrolly = 0f;
public static Timer _timer1 = null;
public static String _scurrenturl = "";
public static String _ssharetitle = "";
/**
 * Counts Timer1 retries while the page has no content height yet; _wvmain_pagefinished resets it
 * to zero for each page.
 */
public static int _iresetcounter = 0;
public static String _sorderfreewebsite = "";
public static String _sfindcongregation = "";
public anywheresoftware.b4a.objects.WebViewWrapper _wvmain = null;
public thalmy.webviewxtended.xtender _wvext = null;
public anywheresoftware.b4a.audio.VideoViewWrapper _vv = null;
public anywheresoftware.b4a.agraham.reflection.Reflection _reflector1 = null;
public anywheresoftware.b4a.objects.AnalyticsTracker _trackerdet = null;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputilsservice _httputilsservice = null;
public androidapp.tomorrowsworld.org.httputils _httputils = null;
public androidapp.tomorrowsworld.org.syncdataserv _syncdataserv = null;
public androidapp.tomorrowsworld.org.downloadservice _downloadservice = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.modtools _modtools = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;

/**
 * Looks up the main class by name through reflection and runs its initializeProcessGlobals, so
 * main's process globals exist before this activity's events run. Any reflective failure is
 * rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
/**
 * Entry point raised from afterFirstLayout. It routes on _stype to a view loader or a hand-off.
 * All exceptions are stored in processBA and logged, and the method still returns "", so a failed
 * load leaves the activity open and blank.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
try {
// Only a fresh process start clears the offsets; on a recreation they keep whatever value the last
// pause left.
if (_firsttime) { 
_scrollx = 0f;
_scrolly = 0f;
 };
// The event prefix "Timer1" routes ticks to _timer1_tick every 100 ms. The timer is only enabled
// later, by _wvmain_pagefinished.
_timer1.Initialize(processBA,"Timer1",100L);
mostCurrent._sorderfreewebsite = "http://www.publisher.example/order-publications";
mostCurrent._sfindcongregation = "http://www.publisher.example/find-congregation-near-you";
// These two web-page types skip the share URL lookup and the share menus, which both need a vid
// row.
if ((mostCurrent._stype.equals("orderlit")) || (mostCurrent._stype.equals("FindCongregation"))) { 
switch (BA.switchObjectToInt(mostCurrent._stype,"orderlit","FindCongregation")) {
case 0: {
_loadvieworderlit();
 break; }
case 1: {
_loadviewfindcongregation();
 break; }
}
;
 }else {
// Runs before the menus are added, so _scurrenturl is already set when Share or the sharer item is
// tapped.
_geturlfromnodeid();
_addsendtomenus();
switch (BA.switchObjectToInt(mostCurrent._stype,"commentary","booklets","telecast_play","telecast_play_audio","telecast_play_file","telecast_play_audio_file","magazine","newsandprophecy")) {
case 0: {
_loadviewcommentary();
 break; }
case 1: {
_loadviewbooklet();
 break; }
case 2: {
_loadtelecast();
 break; }
case 3: {
// audio playback is handled by main
mostCurrent._main._sstatus = "telecast_play_audio";
mostCurrent._main._ivid = _ivid;
mostCurrent._activity.Finish();
 break; }
case 4: {
// Plays the downloaded file directly; case 2 also reaches this path through _loadtelecast when the
// file exists.
_loadtelecastfile();
 break; }
case 5: {
// Same hand-off as case 3 but for the downloaded audio file: main receives the status and vid, and
// this activity closes without loading a layout.
mostCurrent._main._sstatus = "telecast_play_audio_file";
mostCurrent._main._ivid = _ivid;
mostCurrent._activity.Finish();
 break; }
case 6: {
_loadviewmagazine();
 break; }
case 7: {
_loadviewnewsandprophecy();
 break; }
}
;
 };
 }catch (Exception e){
			// The error is logged with its message, and the method falls through to return "".
			processBA.setLastException(e); Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());};
return "";
}
/**
 * Polls every 5 ms until the root layout has a measured width. Then it fixes the layout's size to
 * that measurement and runs afterFirstLayout once, skipping the work if the activity was paused
 * (mostCurrent null) in the meantime.
 */
private static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
        
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		// Copying the measured height and width into the layout params pins the root to its first
		// measured size before any views are added.
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}

}
    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first instance creates the process-wide processBA and sets the device scale. A later
        // instance instead finishes the one recorded in previousOne, so only one copy stays alive.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.detailsactivity");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// The check for this avoids finishing the new instance itself when the weak reference
			// already points here.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (detailsactivity).");
				p.finish();
			}
		}
		// Android accepts window features only before content is set, so these calls come before
		// setContentView.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mostCurrent = this;
        // Cleared here and replaced in afterFirstLayout, so nothing holds the previous instance's
        // activity context in between.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Builds activityBA and the activity wrapper, then raises "globals" and activity_create,
	 * followed by activity_resume. It returns early if a newer instance became current while the
	 * layout was pending.
	 */
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.detailsactivity");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "androidapp.tomorrowsworld.org.detailsactivity", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals, then activity globals, must exist before activity_create runs, because
        // _activity_create uses _timer1 and the loaders use wvMain, reflector1 and the tracker
        // created by _globals.
        initializeProcessGlobals();   
        initializeGlobals();
        
        BA.LogInfo("** Activity (detailsactivity) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can close this activity (the audio and telecast cases), so resume is
		// skipped if mostCurrent no longer refers to this instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (detailsactivity) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the menu is rebuilt through reflection, so items added during
        // activity_create appear.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Collects items added during activity_create; onCreateOptionsMenu turns them into real menu
	 * entries.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false shows no menu when activity_create added no items, as in the orderlit
		// and FindCongregation types.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if  (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Called through reflection only for items flagged addToBar; a failure is
				        // printed and the item is still added to the menu.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The click raises the lowercased event name plus "_click", so the "share" item runs
			// _share_click and "facebook" runs _facebook_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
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
    public static Class<?> getObject() {
		return detailsactivity.class;
	}
	/**
	 * Each is looked up once on the first key event and cached; null means it has not been checked
	 * yet.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later a back press is consumed now and handled by a posted
			// HandleKeyDelayed. The decision to finish then happens after onKeyDown has returned.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled at once; if the handler does not consume them, the
				// default key handling runs.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result or true from activity_keypress counts as consumed.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// As with key presses, a null result or true consumes the key-up event.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
		// Only the stored intent is replaced. The activity is not recreated, so _stype and _ivid
		// stay as they were.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null if the pause comes before afterFirstLayout, so no pause event is
        // raised for a create that never ran.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (detailsactivity) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Cleared so queued work such as ResumeMessage or WaitForLayout sees that this instance is
        // no longer active.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
	// Clears the reference, so a later onCreate has no previous instance to finish.
	previousOne = null;
    }
    @Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    /**
     * Raises activity_resume later, and only if the instance it was made for is still mostCurrent.
     * The weak reference does not keep a closed activity alive.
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
            BA.LogInfo("** Activity (detailsactivity) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Results from activities started here are passed to processBA unchanged.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Raising "globals" runs _globals, which creates new view wrappers and tracker for this
	 * instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}


public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * For web-view types, saves the scroll offset divided by the zoom scale and ends the tracker
 * session. Telecast types skip all of this because they never load the DetailView layout.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
try {
int _contentheight = 0;
float _iscale = 0f;
if ((mostCurrent._stype.equals("telecast_play")) || (mostCurrent._stype.equals("telecast_play_audio")) || (mostCurrent._stype.equals("telecast_play_file")) || (mostCurrent._stype.equals("telecast_play_audio_file"))) { 
 }else {
// reflector1 targets wvMain (set by each loader), so this reads the WebView's content height; 0
// means nothing is rendered yet and no position is saved.
_contentheight = (int)(BA.ObjectToNumber(mostCurrent._reflector1.RunMethod("getContentHeight")));
if (_contentheight>0) { 
// store the scroll position unscaled so it can be restored at any zoom
_iscale = mostCurrent._wvext.getScale(mostCurrent._wvmain.getObject());
_scrollx = mostCurrent._wvext.getScrollX(mostCurrent._wvmain.getObject());
_scrolly = mostCurrent._wvext.getScrollY(mostCurrent._wvmain.getObject());
// Example: a vertical offset of 600 at scale 1.5 is saved as 400; _timer1_tick later multiplies by
// the scale at that time.
_scrollx = (float) (_scrollx/(double)_iscale);
_scrolly = (float) (_scrolly/(double)_iscale);
_savescroll();
 };
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","contentclosed","",0L);
// Pairs with the Start in _activity_resume.
mostCurrent._trackerdet.Stop(mostCurrent.activityBA);
 };
 }catch (Exception e){
			processBA.setLastException(e); Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());};
return "";
}
/**
 * Starts a tracker session each time the activity resumes; _activity_pause stops it for the
 * web-view types.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._trackerdet.Start(mostCurrent.activityBA);
return "";
}
/**
 * Registers the JavaScript object "B4A" on wvMain: the links that _replacehrefcalls rewrites call
 * B4A.CallSub('ShowArticle', url), which runs that sub with the url on the main thread.
 */
public static String  _addb4ainterface() throws Exception{
mostCurrent._wvmain.getObject().addJavascriptInterface(new Object() {
@android.webkit.JavascriptInterface
public void CallSub(final String _sub,final String _arg) {
// WebView calls JavaScript interface methods off the UI thread, so the event is posted rather than
// raised from this method.
BA.handler.post(new Runnable() { public void run() { processBA.raiseEvent(null,_sub,_arg); } });
}
},"B4A");
return "";
}
/**
 * Adds two menu items whose event names "share" and "facebook" lead to _share_click and
 * _facebook_click.
 */
public static String  _addsendtomenus() throws Exception{
try {
mostCurrent._activity.AddMenuItem("Share","share");
mostCurrent._activity.AddMenuItem("facebook","facebook");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _email_click() throws Exception{
return "";
}
public static String  _facebook_click() throws Exception{
// Opens a chooser for a VIEW intent on the sharer page with _scurrenturl appended. Unlike
// _share_click, it runs even when _scurrenturl is empty.
anywheresoftware.b4a.objects.IntentWrapper _shareintent = null;
String _shareurl = "";
try {
_shareurl = mostCurrent._scurrenturl;
_shareintent = new anywheresoftware.b4a.objects.IntentWrapper();
_shareintent.Initialize(_shareintent.ACTION_VIEW,"http://m.facebook.com/sharer.php?u="+_shareurl);
_shareintent.SetType("text/plain");
_shareintent.PutExtra("android.intent.extra.TEXT",_shareurl);
_shareintent.WrapAsIntentChooser("Open browser");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_shareintent.getObject());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Builds the booklet page from the TBL_BOOKLETS row for _ivid. It returns "" when there is no row
 * or a step fails, and it passes the result through _replaceinvalidchars.
 */
public static String  _getbookletstring() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _sql = "";
String _bodytext = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "SELECT title, author, teaser, body FROM TBL_BOOKLETS WHERE vid = "+BA.NumberToString(_ivid);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sql));
_bodytext = "";
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
// Scheme 0 prepends the grad.htm asset and uses a dark background with white text; any other value
// uses a light background with black text.
if (mostCurrent._main._color_scheme==0) { 
_bodytext = _bodytext+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"grad.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#002C4D"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 }else {
_bodytext = _bodytext+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#F5F5F5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 };
_bodytext = _bodytext+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizetitle(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("title")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizeauthor(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
// In this page the gradient div closes after the author line, so the body text sits outside it,
// unlike the other three builders.
_bodytext = _bodytext+_cur.GetString("author")+"</b></font><br/><br/></div>";
_bodytext = _bodytext+"<body><font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
// The booklet body is added without _replacehrefcalls, so its links stay ordinary links rather
// than _showarticle calls.
_bodytext = _bodytext+_cur.GetString("body")+"</font>";
_bodytext = _bodytext+"</font></body>";
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","booklet",_cur.GetString("title"),0L);
 }else {
_bodytext = "";
 };
// The cursor is closed only on the success path; an exception leaves it to the catch block, which
// returns "".
_cur.Close();
_bodytext = _replaceinvalidchars(_bodytext);
return _bodytext;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return "";
 }
}
/**
 * Same layout as _getbookletstring but reads TBL_COMMENTARY, keeps the body inside the gradient
 * div and rewrites its links.
 */
public static String  _getcommentarystring() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _sql = "";
String _bodytext = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "SELECT title, author, teaser, body FROM TBL_COMMENTARY WHERE vid = "+BA.NumberToString(_ivid);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sql));
_bodytext = "";
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
if (mostCurrent._main._color_scheme==0) { 
_bodytext = _bodytext+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"grad.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#002C4D"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 }else {
_bodytext = _bodytext+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#F5F5F5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 };
_bodytext = _bodytext+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizetitle(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("title")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizeauthor(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("author")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
// The body's links become B4A.CallSub calls, so tapping one runs _showarticle instead of
// navigating away.
_bodytext = _bodytext+_replacehrefcalls(_cur.GetString("body"));
_bodytext = _bodytext+"</font>";
_bodytext = _bodytext+"</div></font></body>";
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","commentary",_cur.GetString("title"),0L);
 }else {
_bodytext = "";
 };
_cur.Close();
_bodytext = _replaceinvalidchars(_bodytext);
return _bodytext;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return "";
 }
}
/**
 * Same layout as the commentary builder but reads TBL_MAGAZINE and leaves the body's links
 * unchanged.
 */
public static String  _getmagazinestring() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _sql = "";
String _bodytext = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "SELECT title, author, teaser, body FROM TBL_MAGAZINE WHERE vid = "+BA.NumberToString(_ivid);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sql));
_bodytext = "";
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
if (mostCurrent._main._color_scheme==0) { 
_bodytext = _bodytext+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"grad.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#002C4D"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 }else {
_bodytext = _bodytext+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#F5F5F5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 };
_bodytext = _bodytext+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizetitle(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("title")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizeauthor(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("author")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+_cur.GetString("body")+"</font>";
_bodytext = _bodytext+"</div></font></body>";
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","magazine",_cur.GetString("title"),0L);
 }else {
_bodytext = "";
 };
_cur.Close();
_bodytext = _replaceinvalidchars(_bodytext);
return _bodytext;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return "";
 }
}
/**
 * Same layout as the commentary builder, with an italic teaser paragraph before the body; both
 * teaser and body have their links rewritten.
 */
public static String  _getnewsandprophecystring() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _sql = "";
String _bodytext = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "SELECT title, author, teaser, body FROM TBL_NEWS_AND_PROPHECY WHERE vid = "+BA.NumberToString(_ivid);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sql));
_bodytext = "";
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
if (mostCurrent._main._color_scheme==0) { 
_bodytext = _bodytext+anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"grad.htm")+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#002C4D"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#FFFFFF"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 }else {
_bodytext = _bodytext+"<body bgcolor="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#F5F5F5"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font color="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"#000000"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
 };
_bodytext = _bodytext+"<div id="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"gradient"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizetitle(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("title")+"</b></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizeauthor(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><b>";
_bodytext = _bodytext+_cur.GetString("author")+"</b></font><br/><br/>";
// The teaser uses the body font size and is set apart only by italics and two line breaks.
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"><i>";
_bodytext = _bodytext+_replacehrefcalls(_cur.GetString("teaser"));
_bodytext = _bodytext+"</i></font><br/><br/>";
_bodytext = _bodytext+"<font size="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+BA.NumberToString(mostCurrent._twshared._getfontsizebody(mostCurrent.activityBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_bodytext = _bodytext+_replacehrefcalls(_cur.GetString("body"));
_bodytext = _bodytext+"</font>";
_bodytext = _bodytext+"</div></font></body>";
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","newsandprophecy",_cur.GetString("title"),0L);
 }else {
_bodytext = "";
 };
_cur.Close();
_bodytext = _replaceinvalidchars(_bodytext);
return _bodytext;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return "";
 }
}
/**
 * Builds the share URL for the current item. It finds the item's nid, looks up the site path for
 * "node/<nid>" in TBL_URL, and prefixes it with main's site address. On an error, _scurrenturl
 * keeps its previous value.
 */
public static String  _geturlfromnodeid() throws Exception{
String _sql = "";
String _dst = "";
try {
_sql = "";
// All four telecast types read the nid from TBL_TELECAST.
switch (BA.switchObjectToInt(mostCurrent._stype,"commentary","booklets","telecast_play","telecast_play_audio","telecast_play_file","telecast_play_audio_file","magazine","newsandprophecy")) {
case 0: {
_sql = "SELECT nid from TBL_COMMENTARY WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 1: {
_sql = "SELECT nid from TBL_BOOKLETS WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 2: {
_sql = "SELECT nid from TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 3: {
_sql = "SELECT nid from TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 4: {
_sql = "SELECT nid from TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 5: {
_sql = "SELECT nid from TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 6: {
_sql = "SELECT nid from TBL_MAGAZINE WHERE vid = "+BA.NumberToString(_ivid);
 break; }
case 7: {
_sql = "SELECT nid from TBL_NEWS_AND_PROPHECY WHERE vid = "+BA.NumberToString(_ivid);
 break; }
}
;
// look up the site path of the node to build the share URL
String _nodesrc = "node/"+main._osql.ExecQuerySingleResult(_sql);
_sql = "SELECT dst from TBL_URL WHERE src = ?";
// Unlike the other queries here, the node path is passed as a bound parameter.
_dst = main._osql.ExecQuerySingleResult2(_sql,new String[]{_nodesrc});
// When _nullif yields "", there is no path for the node, so sharing is turned off by the empty URL
// that _share_click checks.
if (mostCurrent._modtools._nullif(mostCurrent.activityBA,_dst).equals("")) { 
mostCurrent._scurrenturl = "";
 }else {
// Example: a dst of "articles/x" gives _stwsite + "/articles/x".
mostCurrent._scurrenturl = mostCurrent._main._stwsite+"/"+_dst;
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Runs on each creation through the "globals" event. It replaces the view wrappers and tracker and
 * clears the share and page URLs before activity_create fills them in.
 */
public static String  _globals() throws Exception{
mostCurrent._wvmain = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._wvext = new thalmy.webviewxtended.xtender();
mostCurrent._vv = new anywheresoftware.b4a.audio.VideoViewWrapper();
mostCurrent._reflector1 = new anywheresoftware.b4a.agraham.reflection.Reflection();
mostCurrent._scurrenturl = "";
mostCurrent._ssharetitle = "";
_iresetcounter = 0;
mostCurrent._trackerdet = new anywheresoftware.b4a.objects.AnalyticsTracker();
mostCurrent._sorderfreewebsite = "";
mostCurrent._sfindcongregation = "";
return "";
}
/**
 * Loads the saved offsets for _ivid into _scrollx and _scrolly, or zeros when no row exists. The
 * values are the unscaled ones written by _savescroll.
 */
public static String  _loadscroll() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _sql = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "SELECT ix, iy from TBL_SCROLL where ivid = "+BA.NumberToString(_ivid);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sql));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
_scrollx = _cur.GetInt("ix");
_scrolly = _cur.GetInt("iy");
 }else {
_scrollx = 0f;
_scrolly = 0f;
 };
_cur.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Plays a telecast in an external video player, preferring a downloaded file over streaming, then
 * closes this activity.
 */
public static String  _loadtelecast() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _urlintent = null;
String _sql = "";
String _stitle = "";
try {
// play a downloaded copy if there is one, otherwise stream it
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_ivid)+"v.mp4")) { 
// Switching the type makes _activity_pause treat this as the file case and skip scroll saving.
mostCurrent._stype = "telecast_play_file";
_loadtelecastfile();
 }else {
_urlintent = new anywheresoftware.b4a.objects.IntentWrapper();
new anywheresoftware.b4a.phone.Phone();
_sql = "";
_sql = "SELECT title FROM TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
_stitle = mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult(_sql));
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","telecast",_stitle,0L);
_sql = "SELECT field_telecast_it_mp4media_value FROM TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
// The stream address is main's video site prefix followed by the stored media column value for
// this vid.
_urlintent.Initialize("android.intent.action.VIEW",mostCurrent._main._stwvideosite+mostCurrent._main._osql.ExecQuerySingleResult(_sql));
_urlintent.SetType("video/*");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_urlintent.getObject());
anywheresoftware.b4a.keywords.Common.DoEvents();
// The activity finishes right after starting the player, so returning from the player goes to the
// screen below it.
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
 * Opens the downloaded video for _ivid with a VIEW intent, records a tracker event with its title
 * and closes this activity.
 */
public static String  _loadtelecastfile() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _fileintent = null;
String _sql = "";
String _stitle = "";
try {
_fileintent = new anywheresoftware.b4a.objects.IntentWrapper();
_sql = "";
_sql = "SELECT title FROM TBL_TELECAST WHERE vid = "+BA.NumberToString(_ivid);
_stitle = mostCurrent._modtools._nullif(mostCurrent.activityBA,mostCurrent._main._osql.ExecQuerySingleResult(_sql));
mostCurrent._trackerdet.TrackEvent(mostCurrent.activityBA,"mobileandroid","telecast",_stitle,0L);
// Example: _ivid 42 gives "<default external dir>/42v.mp4", the same name _loadtelecast checks
// for.
_fileintent.Initialize("android.intent.action.VIEW",anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/"+BA.NumberToString(_ivid)+"v.mp4");
_fileintent.SetType("video/*");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_fileintent.getObject());
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._activity.Finish();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Loads the DetailView layout, aims reflector1 at wvMain for the content height reads, and
 * registers the JavaScript bridge. It then sizes wvMain to the activity and loads the booklet
 * HTML.
 */
public static String  _loadviewbooklet() throws Exception{
String _html = "";
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
// The bridge must exist before LoadHtml, or rewritten links in the page would have no B4A object
// to call.
_addb4ainterface();
anywheresoftware.b4a.keywords.Common.DoEvents();
_html = _getbookletstring();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
mostCurrent._wvmain.LoadHtml(_html);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Same steps as _loadviewbooklet, with wvMain sized before the commentary HTML is built rather
 * than after.
 */
public static String  _loadviewcommentary() throws Exception{
String _html = "";
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
_addb4ainterface();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
anywheresoftware.b4a.keywords.Common.DoEvents();
_html = _getcommentarystring();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.LoadHtml(_html);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Loads the congregation page URL set in _activity_create into wvMain; no JavaScript bridge is
 * added for remote pages.
 */
public static String  _loadviewfindcongregation() throws Exception{
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.LoadUrl(mostCurrent._sfindcongregation);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _loadviewmagazine() throws Exception{
String _html = "";
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
_addb4ainterface();
anywheresoftware.b4a.keywords.Common.DoEvents();
_html = _getmagazinestring();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
mostCurrent._wvmain.LoadHtml(_html);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Same steps as _loadviewcommentary but loads the news and prophecy page.
 */
public static String  _loadviewnewsandprophecy() throws Exception{
String _html = "";
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
_addb4ainterface();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
anywheresoftware.b4a.keywords.Common.DoEvents();
_html = _getnewsandprophecystring();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.LoadHtml(_html);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Loads the publications order page URL set in _activity_create; like the congregation page, it
 * gets no bridge.
 */
public static String  _loadvieworderlit() throws Exception{
try {
mostCurrent._activity.LoadLayout("DetailView",mostCurrent.activityBA);
mostCurrent._reflector1.Target = mostCurrent._wvmain.getObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.setHeight(mostCurrent._activity.getHeight());
mostCurrent._wvmain.setWidth(mostCurrent._activity.getWidth());
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._wvmain.LoadUrl(mostCurrent._sorderfreewebsite);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _myspace_click() throws Exception{
return "";
}
/**
 * Runs once per process from main's initializeProcessGlobals and creates Timer1, which
 * _activity_create then initializes.
 */
public static String  _process_globals() throws Exception{
_ivid = 0;
_stype = "";
_scrollx = 0f;
_scrolly = 0f;
_timer1 = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Rewrites each anchor tag into a link that calls the JavaScript bridge with the original target.
 * It returns "" if the scan throws, for example when an anchor has no closing ">".
 */
public static String  _replacehrefcalls(String _msg) throws Exception{
int _indx = 0;
int _indx2 = 0;
String _href = "";
String _sitem = "";
String _navigatedest = "";
// turns each link into a JavaScript call to ShowArticle
try {
_indx = 0;
// The scan starts at the first "<a href=" and stops when indexOf returns -1.
_indx = _msg.indexOf("<a href=");
while (_indx>0) {
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_indx>0) { 
_indx2 = 0;
_indx2 = _msg.indexOf(">",_indx+1);
_href = _msg.substring(_indx,_indx2+1);
// Skipping 9 characters passes "<a href=" and its opening quote, and stopping one before ">" drops
// the closing quote. Example: <a href="p'q"> gives p'q, which is passed as 'p\'q' after quote
// escaping.
_sitem = _msg.substring(_indx+9,_indx2-1);
_navigatedest = "<a href="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+"javascript:void(0)"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+" onclick="+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34));
_navigatedest = _navigatedest+"B4A.CallSub('ShowArticle', '"+_sitem.replace("'","\\'")+"');"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34))+">";
_indx = _indx+_navigatedest.length();
// replace changes every identical copy of this tag at once, so repeated links are all rewritten in
// one pass.
_msg = _msg.replace(_href,_navigatedest);
// The search resumes after the replacement's length from the old position, past the tag just
// written, so a rewritten tag is not matched again.
_indx = _msg.indexOf("<a href=",_indx+1);
 };
 }
;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
return "";
 };
return _msg;
}
public static String  _replaceinvalidchars(String _msg) throws Exception{
// maps Windows-1252 dashes and quotes to plain ASCII
try {
_msg = _msg.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(150)),"-");
_msg = _msg.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(151)),"-");
_msg = _msg.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(146)),"'");
_msg = _msg.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(147)),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34)));
_msg = _msg.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(148)),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(34)));
 } 
       catch (Exception e) {
			// On failure the string is returned with whatever replacements already succeeded.
			processBA.setLastException(e);
 };
return _msg;
}
/**
 * Writes the current unscaled offsets for _ivid to TBL_SCROLL, inserting a row the first time and
 * updating it afterwards.
 */
public static String  _savescroll() throws Exception{
String _sql = "";
try {
_sql = "SELECT count(*) from TBL_SCROLL where ivid = "+BA.NumberToString(_ivid);
// A count of "0" means no row exists yet for this vid, so the offsets are inserted; otherwise the
// existing row is updated.
if ((mostCurrent._main._osql.ExecQuerySingleResult(_sql)).equals("0")) { 
_sql = "INSERT INTO TBL_SCROLL (ivid, ix, iy)  VALUES("+BA.NumberToString(_ivid)+", "+BA.NumberToString(_scrollx)+", "+BA.NumberToString(_scrolly)+")";
mostCurrent._main._osql.ExecNonQuery(_sql);
 }else {
_sql = "UPDATE TBL_SCROLL SET ix = "+BA.NumberToString(_scrollx)+" , iy = "+BA.NumberToString(_scrolly);
_sql = _sql+" WHERE ivid = "+BA.NumberToString(_ivid);
mostCurrent._main._osql.ExecNonQuery(_sql);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Sends _scurrenturl through a chooser as plain text; it does nothing when _geturlfromnodeid found
 * no path.
 */
public static String  _share_click() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _shareintent = null;
try {
if ((mostCurrent._scurrenturl).equals("") == false) { 
_shareintent = new anywheresoftware.b4a.objects.IntentWrapper();
_shareintent.Initialize(_shareintent.ACTION_SEND,"");
_shareintent.SetType("text/plain");
_shareintent.PutExtra("android.intent.extra.TEXT",mostCurrent._scurrenturl);
_shareintent.WrapAsIntentChooser("title");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,_shareintent.getObject());
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Handles a tapped article link. It maps the URL path back to a node through TBL_URL, then checks
 * booklets, magazine, telecast and commentary in that order. A matching text type is reloaded in
 * place, a telecast opens secondlayer, and anything else loads the URL itself.
 */
public static String  _showarticle(String _url) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _path = "";
int _id = 0;
String _sitem = "";
int _vid = 0;
String _sql = "";
try {
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_path = _url.replace("http://","");
_path = _path.substring(_path.indexOf("/")+1,_path.length());
_id = 0;
_sitem = "SELECT src FROM TBL_URL WHERE dst = "+mostCurrent._modtools._dsq(mostCurrent.activityBA,_path);
_cur.setObject(mostCurrent._main._osql.ExecQuery(_sitem));
if (_cur.getRowCount()>0) { 
_cur.setPosition(0);
// "node/123" becomes "123". A src that is not a number is caught below and gives id 0, which leads
// to loading the URL directly.
_sitem = _cur.GetString("src").replace("node/","");
try {
_id = (int) (Double.parseDouble(_sitem));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_id = 0;
 };
// find which content table holds the node
if (_id>0) { 
// ifnull(max(vid),0) returns 0 instead of no row, so each table test is a simple check for a value
// greater than zero.
_sql = "select ifnull(max(vid),0) from TBL_BOOKLETS where nid = "+BA.NumberToString(_id);
_vid = (int) (Double.parseDouble(mostCurrent._main._osql.ExecQuerySingleResult(_sql)));
if (_vid>0) { 
// _ivid and _stype are updated before the page is built, so the next pause saves the scroll
// position under the new item.
_ivid = _vid;
_stype = "booklets";
mostCurrent._wvmain.LoadHtml(_getbookletstring());
 }else {
_sql = "select ifnull(max(vid),0) from TBL_MAGAZINE where nid = "+BA.NumberToString(_id);
_vid = (int) (Double.parseDouble(mostCurrent._main._osql.ExecQuerySingleResult(_sql)));
if (_vid>0) { 
_ivid = _vid;
_stype = "magazine";
mostCurrent._wvmain.LoadHtml(_getmagazinestring());
 }else {
_sql = "select ifnull(max(vid),0) from TBL_TELECAST where nid = "+BA.NumberToString(_id);
_vid = (int) (Double.parseDouble(mostCurrent._main._osql.ExecQuerySingleResult(_sql)));
if (_vid>0) { 
// Telecasts are not played here; secondlayer receives the vid and type "telecasts" and is started
// on top of this activity.
mostCurrent._secondlayer._ivid = _vid;
mostCurrent._secondlayer._stype = "telecasts";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,mostCurrent._secondlayer.getObject());
 }else {
_sql = "select ifnull(max(vid),0) from TBL_COMMENTARY where nid = "+BA.NumberToString(_id);
_vid = (int) (Double.parseDouble(mostCurrent._main._osql.ExecQuerySingleResult(_sql)));
if (_vid>0) { 
_ivid = _vid;
_stype = "commentary";
mostCurrent._wvmain.LoadHtml(_getcommentarystring());
 }else {
// No content table has the node, so the original URL is opened in wvMain.
mostCurrent._wvmain.LoadUrl(_url);
 };
 };
 };
 };
 };
 }else {
mostCurrent._wvmain.LoadUrl(_url);
 };
_cur.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Restores the saved scroll position once the page has a content height. Otherwise it re-arms
 * itself, up to 30 times at the 100 ms interval (about 3 seconds) after each page finish.
 */
public static String  _timer1_tick() throws Exception{
int _contentheight = 0;
float _iscale = 0f;
try {
// Disabled first, so each tick runs once and a retry happens only if the else branch enables the
// timer again.
_timer1.setEnabled(false);
// once the page has content, restore the saved scroll position; otherwise retry up to 30 ticks
_contentheight = (int)(BA.ObjectToNumber(mostCurrent._reflector1.RunMethod("getContentHeight")));
if (_contentheight>0) { 
_loadscroll();
_iscale = mostCurrent._wvext.getScale(mostCurrent._wvmain.getObject());
// Example: a saved 400 at the current scale 2.0 scrolls to 800, matching the division done in
// _activity_pause.
_scrollx = _scrollx*_iscale;
_scrolly = _scrolly*_iscale;
mostCurrent._wvext.scrollTo(mostCurrent._wvmain.getObject(),(int) (_scrollx),(int) (_scrolly));
// Cleared after use; the next tick that finds content reloads them from TBL_SCROLL.
_scrollx = 0f;
_scrolly = 0f;
 }else 
{
if (_iresetcounter<30) { 
_iresetcounter = _iresetcounter+1;
_timer1.setEnabled(true);
anywheresoftware.b4a.keywords.Common.DoEvents();
 }}
;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _tweet_click() throws Exception{
return "";
}
/**
 * Each finished page load restarts the scroll restore with a full set of 30 retries.
 */
public static String  _wvmain_pagefinished(String _url) throws Exception{
try {
_timer1.setEnabled(true);
_iresetcounter = 0;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
}

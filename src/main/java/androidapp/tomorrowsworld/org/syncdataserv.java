/*
 * Runs a background sync that brings a local SQLite database up to date from a content site's JSON
 * services, then queues a telecast video download. The Android service shell hands each start to
 * _service_start, which after a short first delay calls _performsync. From there each step issues
 * one asynchronous HTTP job, and _onejobdone, the shared callback, parses the result and calls the
 * next step. Progress lives in static fields: _sprocessstep names the list step, _odownloadlist
 * queues nodes still to fetch, and _downloading blocks overlapping runs. Steps run in a fixed
 * order: booklets, telecasts, three commentary and news lists, magazine, optional about info,
 * images, then file downloads.
 */
package androidapp.tomorrowsworld.org;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The service instance only relays lifecycle events. All sync work lives in the static subs below,
 * which reach the other modules through mostCurrent and so expect onCreate to have run first.
 */
public class syncdataserv extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy; every static sub that touches _httputils, _main,
	 * _modtools or _downloadservice goes through this reference.
	 */
	static syncdataserv mostCurrent;
	/**
	 * Receiver that turns a broadcast into a start of this service. It keeps the original
	 * broadcast intent inside an extra so the start sub can see what triggered it, not just the
	 * relay intent.
	 */
	public static class syncdataserv_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(context, syncdataserv.class);
			// A null broadcast intent starts the service without the extra; handleStart then
			// passes the start intent itself to the sub.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}
		
	}

    /**
     * Created once per process and shared by every instance of the service. State in the static
     * fields therefore survives the service being destroyed and recreated while the process lives.
     */
    public static BA processBA;
    private ServiceHelper _service;

    /**
     * Modules are identified by their class object, as the StartService and CallSubNew calls in
     * this file show for other modules.
     */
    public static Class<?> getObject() {
        return syncdataserv.class;
    }

    @Override
    public void onCreate() {
        mostCurrent = this;
	// Only the first creation in a process builds the BA context, runs main's process-global setup
	// and loads the sub table. Later creations reuse them and only register the new instance.
	if (processBA == null) {
		processBA = new BA(this, null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.syncdataserv");
		try {
            // Process globals are owned by the main module and initialised through reflection; any
            // failure there is rethrown unchecked and creation stops.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
		
        // loadHtSubs fills htSubs, the name-to-method table that handleStart consults for
        // service_start.
        processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
    }
	   _service = new ServiceHelper(this);
    processBA.service = this;
    
        // Marks the process context active while the service lives; onDestroy sets it back to
        // paused.
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "androidapp.tomorrowsworld.org.syncdataserv", processBA, _service);
		}
        BA.LogInfo("** Service (syncdataserv) Create **");
        // Raised after the helper and processBA.service are set, so _service_create runs with the
        // service already registered.
        processBA.raiseEvent(null, "service_create");
    }
 @Override
 public void onStart(android.content.Intent intent, int startId) {
     // Legacy entry point kept for older platform versions; both start paths funnel into
     // handleStart, so a start is handled once either way.
     handleStart(intent);
 }
   
   @Override
   public int onStartCommand(android.content.Intent intent, int flags, int startId) {
	   handleStart(intent);
	   // Not sticky: the system does not restart the service after killing it. Repeat runs come
	   // from the alarm set in _service_start instead.
	   return android.app.Service.START_NOT_STICKY;
   }

private void handleStart(android.content.Intent intent) {
	   BA.LogInfo("** Service (syncdataserv) Start **");
	   // The start sub is optional; when the table has no service_start entry the start is only
	   // logged.
	   java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
	   if (startEvent != null) {
		   // A start sub that declares a parameter receives an IntentWrapper. If the start came
		   // through the receiver, the wrapped broadcast intent is unpacked, so the sub sees the
		   // original event rather than the relay. A null intent leaves the wrapper uninitialised.
		   if (startEvent.getParameterTypes().length > 0) {
			   anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
			   if (intent != null) {
				   if (intent.hasExtra("b4a_internal_intent"))
					   iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
				   else
					   iw.setObject(intent);
			   }
			   processBA.raiseEvent(null, "service_start", iw);
		   } else {
			   processBA.raiseEvent(null, "service_start");
		   }
	   }
    }
    
    @Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// No binding: the service is only started, never bound, so clients get null.
		return null;
	}
	@Override 
	public void onDestroy() {
        BA.LogInfo("** Service (syncdataserv) Destroy **");
		// The destroy event runs before the references are cleared, so _service_destroy can still
		// reach the service and mostCurrent.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);     
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * True from _performsync until the sync ends, a list request fails or a file download fails.
 * _service_start skips any run while it is set.
 */
public static boolean _downloading = false;
/**
 * Base site addresses, assigned in _service_create; the per-service addresses below are built from
 * them in _performsync.
 */
public static String _stwsite = "";
public static String _stwjsonsite = "";
public static String _stwvideosite = "";
public static int _ilatestversion = 0;
public static String _slatestinfoaddress = "";
public static String _sbookletaddress = "";
public static String _sbookletimagepath = "";
public static String _smagazineimagepath = "";
public static String _scommentaryaddress = "";
public static String _swtwcommentaryaddress = "";
public static String _snewsandprophecyaddress = "";
public static String _smagazineaddress = "";
public static String _stelecastaddress = "";
public static String _surladdress = "";
public static String _sorderlitaddress = "";
public static String _stelecastmediaaddress = "";
public static String _saboutinfoaddress = "";
/**
 * Base for single-node requests. _slastonenodeaddress and _slastlistaddress hold the exact address
 * of the request in flight, and _onejobdone uses them as the key to read its result from
 * _httputils.
 */
public static String _sonenodeaddress = "";
public static String _slastonenodeaddress = "";
public static String _slastlistaddress = "";
/**
 * Job name for other_publications nodes and the table they are checked against in
 * _parsedownloadedlists; the commentary and news list getters set it.
 */
public static String _slastothertype = "";
public static String _stidaddress = "";
public static String _slasttidaddress = "";
/**
 * _stidlookup, _stidtable, _stidfield and _stidnode carry one pending term lookup from _updateatid
 * across the asynchronous TID download to _processtidresults. Only one lookup can be pending at a
 * time.
 */
public static int _stidlookup = 0;
public static String _stidtable = "";
public static String _stidfield = "";
public static int _stidnode = 0;
/**
 * Raw JSON of a magazine article whose year or issue term is being fetched; _magtidjobdone parses
 * it again once the term is cached.
 */
public static String _slastmagazinedata = "";
public static String _syoutubeimagepath = "";
/**
 * Current list step, such as 1 Booklets. _processdownloadedlist matches it to pick the next step
 * when the node queue runs dry.
 */
public static String _sprocessstep = "";
/**
 * When true, the about info is requested after the magazine step. It is set when no about text is
 * stored, or when any telecast is parsed during the run.
 */
public static boolean _blnprocessabout = false;
/**
 * Queue of list entries, each a map with at least nid and node_type, still to be fetched one at a
 * time from the front.
 */
public static anywheresoftware.b4a.objects.collections.List _odownloadlist = null;
/**
 * Counts starts; while it is zero, the next start only schedules a delayed run instead of syncing.
 */
public static int _isynccount = 0;
public static anywheresoftware.b4a.sql.SQL _osql = null;
public static com.AB.ABWifi.ABWifi _mywifi = null;
/**
 * One flag per notification kind, so each kind is shown at most once per sync. Index 0 is used for
 * booklets, 2 for commentary and news, and 3 for telecasts.
 */
public static boolean[] _blnarrnew = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _ntsync = null;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputilsservice _httputilsservice = null;
public androidapp.tomorrowsworld.org.httputils _httputils = null;
public androidapp.tomorrowsworld.org.detailsactivity _detailsactivity = null;
public androidapp.tomorrowsworld.org.downloadservice _downloadservice = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.modtools _modtools = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;
/**
 * Decides whether file downloads may start. It reads the wifi_only setting and, when that is 1,
 * returns whatever _mywifi.ABLoadWifi reports; any other stored value allows downloads.
 */
public static boolean  _checkwifi() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
int _lnlookup = 0;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_lnlookup = 0;
// DoEvents lets pending messages run between steps. These calls appear throughout the subs and do
// not change the data flow.
anywheresoftware.b4a.keywords.Common.DoEvents();
_cur.setObject(_osql.ExecQuery("SELECT wifi_only FROM TBL_SETTINGS "));
anywheresoftware.b4a.keywords.Common.DoEvents();
// without a stored setting, downloads are limited to wifi
_lnlookup = 1;
// Only the first settings row counts; an empty table keeps the default.
if ((_cur.getRowCount()>0)) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
_cur.setPosition(0);
_lnlookup = _cur.GetInt("wifi_only");
 };
// Closed before the wifi decision, so the cursor is released on both return paths.
_cur.Close();
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_lnlookup==1)) { 
return _mywifi.ABLoadWifi(processBA);
 }else {
return anywheresoftware.b4a.keywords.Common.True;
 }
}
/**
 * Called with the address of a finished file download. On success its TBL_DOWNLOADS row is marked
 * 1 and the next pending file is started. On failure the partial file is deleted and the sync
 * ends, while the row keeps status 0 and is picked up again by a later sync.
 */
public static String  _filedownloadfinished(String _url) throws Exception{
String _lssql = "";
String _orsfile = "";
_lssql = "";
_orsfile = "";
try { if ((mostCurrent._downloadservice._donesuccessfully)==(anywheresoftware.b4a.keywords.Common.True)) { 
// Single quotes are doubled for the SQL literal, so an address containing it's is matched as
// it''s.
_lssql = "UPDATE TBL_DOWNLOADS SET dn_status = 1 WHERE dn_url = '"+_url.replace("'","''")+"'";
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
// The next pending file is handed off before the toast, so the message follows each successful
// file rather than the whole batch.
_processesfilestodownload();
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Media Hub Download complete",anywheresoftware.b4a.keywords.Common.True);
 }else {
_lssql = "SELECT dn_file FROM TBL_DOWNLOADS WHERE dn_url = '"+_url.replace("'","''")+"'";
_orsfile = _osql.ExecQuerySingleResult(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
// remove the partially downloaded file
try { anywheresoftware.b4a.keywords.Common.DoEvents();
// The file name comes from the row for the same address. A missing row or file throws here and is
// only recorded, so _downloading is still cleared below.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_orsfile);
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
// Clearing _downloading lets the next scheduled start run a new sync.
_downloading = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 1 requests the booklet list changed after the newest node_changed already stored. An empty
 * table gives 0, so the whole list is requested. The response arrives in _onejobdone under the job
 * name BookletList.
 */
public static String  _getbooklets() throws Exception{
String _lsinverse = "";
long _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0L;
// ifnull turns an empty table into 0, and the value is passed through
// _convertunixdatetoinversedate before it goes into the query string.
try { _lslugchanged = (long) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_BOOKLETS")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
// The step name is what _processdownloadedlist matches once this list's node queue is empty, to
// start step 2.
_sprocessstep = "1 Booklets";
// The callback target is set before every request because _parseamagazine may have switched it to
// MagTIDJobDone.
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
// The booklet address has no query yet, so the filter starts with a question mark. The full
// address is kept because _onejobdone reads the response by it.
_slastlistaddress = _sbookletaddress+"?changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"BookletList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 3 follows the booklet pattern for commentary_type 1 rows. It also sets _slastothertype, so
 * listed nodes are checked against TBL_COMMENTARY and fetched as Commentary jobs.
 */
public static String  _getcommentaries() throws Exception{
String _lsinverse = "";
int _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0;
try { anywheresoftware.b4a.keywords.Common.DoEvents();
_lslugchanged = (int) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_COMMENTARY WHERE commentary_type = 1")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
anywheresoftware.b4a.keywords.Common.DoEvents();
_sprocessstep = "3 Commentaries";
_slastothertype = "Commentary";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
// This address already carries a tid parameter, so the filter is appended with an ampersand.
_slastlistaddress = _scommentaryaddress+"&changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"CommentaryList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 6, the last list step, requests magazine articles changed after the newest stored one. When
 * its queue empties, the sync moves on to the about info or to images.
 */
public static String  _getmagazine() throws Exception{
String _lsinverse = "";
int _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0;
try { anywheresoftware.b4a.keywords.Common.DoEvents();
_lslugchanged = (int) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_MAGAZINE")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
_sprocessstep = "6 Magazine";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
_slastlistaddress = _smagazineaddress+"?changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"MagazineList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 5 requests changed news items. It sets _slastothertype so other_publications entries are
 * checked against TBL_NEWS_AND_PROPHECY and fetched as NewsAndProphecy jobs.
 */
public static String  _getnewsandprophecy() throws Exception{
String _lsinverse = "";
int _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0;
try { anywheresoftware.b4a.keywords.Common.DoEvents();
_lslugchanged = (int) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_NEWS_AND_PROPHECY")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
anywheresoftware.b4a.keywords.Common.DoEvents();
_sprocessstep = "5 NewsAndProphecy";
_slastothertype = "NewsAndProphecy";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
_slastlistaddress = _snewsandprophecyaddress+"&changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"NewsAndProphecyList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 2 requests changed telecasts; the list address takes its filter after a question mark.
 */
public static String  _gettelecasts() throws Exception{
String _lsinverse = "";
int _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0;
try { anywheresoftware.b4a.keywords.Common.DoEvents();
_lslugchanged = (int) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_TELECAST")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
_sprocessstep = "2 Telecast";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
_slastlistaddress = _stelecastaddress+"?changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"TelecastList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Step 4 works like step 3 but uses commentary_type 2 rows and the WTWCommentary job name, which
 * makes _onejobdone store these items as type 2.
 */
public static String  _getwtwcommentaries() throws Exception{
String _lsinverse = "";
int _lslugchanged = 0;
_lsinverse = "";
_lslugchanged = 0;
try { anywheresoftware.b4a.keywords.Common.DoEvents();
_lslugchanged = (int) (Double.parseDouble(_osql.ExecQuerySingleResult("select ifnull(max(node_changed),0) from TBL_COMMENTARY WHERE commentary_type = 2")));
_lsinverse = mostCurrent._modtools._convertunixdatetoinversedate(processBA,_lslugchanged);
anywheresoftware.b4a.keywords.Common.DoEvents();
_sprocessstep = "4 WTWCommentary";
_slastothertype = "WTWCommentary";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
_slastlistaddress = _swtwcommentaryaddress+"&changed_after="+_lsinverse;
mostCurrent._httputils._download(processBA,"WTWCommentaryList",_slastlistaddress);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Clears three stored settings values and then resumes the node queue; an SQL error is logged and
 * the queue is not resumed.
 */
public static String  _litinfocompleted() throws Exception{
try { _osql.ExecNonQuery("UPDATE TBL_SETTINGS SET itTW = '', itBC = '', itItem1 = '' ");
anywheresoftware.b4a.keywords.Common.DoEvents();
_processdownloadedlist();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Callback for term downloads started by _parseamagazine. It reads the response stored under
 * _slasttidaddress, caches the term with the current time in TBL_TAXONOMY, then parses the saved
 * article again. That second pass either finds both terms or requests the other one.
 */
public static String  _magtidjobdone(String _ljsontid) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _tidmap = null;
double _timenow = 0;
Object[] _stidinsert = null;
_stidinsert = new Object[]{"","",""};
_tidmap = new anywheresoftware.b4a.objects.collections.Map();
try { _jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_timenow = 0;
_timenow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_jsonparser.Initialize(mostCurrent._httputils._getstring(processBA,_slasttidaddress));
_tidmap = _jsonparser.NextObject();
// Columns are tid, name and creation time, the same order _processtidresults inserts.
_stidinsert[0] = _tidmap.Get("tid");
_stidinsert[1] = _tidmap.Get("name");
// creation time in seconds
_stidinsert[2] = (long) (_timenow/1000.0);
_osql.ExecNonQuery2(" INSERT INTO TBL_TAXONOMY VALUES(?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stidinsert));
anywheresoftware.b4a.keywords.Common.DoEvents();
_parseamagazine(_slastmagazinedata);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Shared callback for every HTTP job started with OneJobDone as target. The job name picks the
 * handler: list jobs feed _parsedownloadedlists, node jobs feed one parser each, and the rest
 * handle URL aliases, images, terms and about info. A failed list job ends the sync by clearing
 * _downloading, while a failed node, term or about job moves on to the next queued node.
 */
public static String  _onejobdone(String _jobname) throws Exception{
int _j = 0;
String _sviaserver = "";
try { anywheresoftware.b4a.keywords.Common.DoEvents();
// switchObjectToInt gives the position of the name in this list, so case numbers follow the list
// order; a name not listed matches no case.
switch (BA.switchObjectToInt(_jobname,"BookletList","TelecastList","CommentaryList","WTWCommentaryList","NewsAndProphecyList","MagazineList","Booklet","Commentary","WTWCommentary","NewsAndProphecy","Telecasts","Magazines","URL","Images","TID","AboutInfo")) {
case 0: {
// List results are read by the address saved when the list request was made.
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("BookletList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 1: {
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("TelecastList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 2: {
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("CommentaryList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 3: {
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("WTWCommentaryList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 4: {
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("NewsAndProphecyList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 5: {
if (mostCurrent._httputils._issuccess(processBA,_slastlistaddress)) { 
_parsedownloadedlists(mostCurrent._httputils._getstring(processBA,_slastlistaddress));
 }else {
anywheresoftware.b4a.keywords.Common.Log("MagazineList Job Done, no response");
_downloading = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
case 6: {
// Node results are read by _slastonenodeaddress, which can hold a single address because nodes are
// fetched one after another.
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
_parseabooklet(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress));
// notify once per sync
if (_blnarrnew[0]==anywheresoftware.b4a.keywords.Common.False) {
// The notification is shown only when main has notifications on. Otherwise the flag stays false,
// and a later booklet in the same sync checks again.
if (mostCurrent._main._notifications_on ==1) { 
_ntsync.SetInfo(processBA,"Media Hub","New Booklet!",mostCurrent._main.getObject());
_blnarrnew[0] = anywheresoftware.b4a.keywords.Common.True;
// Every kind notifies with id 1, so a newer sync notice replaces the one already showing.
_ntsync.Notify(1);
 };
 };
 }else {
// A failed node is skipped, and the queue moves on to the next entry.
_processdownloadedlist();
 };
 break; }
case 7: {
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
// False stores the item as commentary type 1.
_parseacommentaries(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress),anywheresoftware.b4a.keywords.Common.False);
if (_blnarrnew[2]==anywheresoftware.b4a.keywords.Common.False) {
if (mostCurrent._main._notifications_on ==1) { 
_ntsync.SetInfo(processBA,"Media Hub","New Commentary!",mostCurrent._main.getObject());
_blnarrnew[2] = anywheresoftware.b4a.keywords.Common.True;
_ntsync.Notify(1);
 };
 };
 }else {
_processdownloadedlist();
 };
 break; }
case 8: {
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
// True stores the item as commentary type 2.
_parseacommentaries(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress),anywheresoftware.b4a.keywords.Common.True);
if (_blnarrnew[2]==anywheresoftware.b4a.keywords.Common.False) {
if (mostCurrent._main._notifications_on ==1) { 
 };
 };
 }else {
_processdownloadedlist();
 };
 break; }
case 9: {
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
_parseanewsandprophecy(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress));
if (_blnarrnew[2]==anywheresoftware.b4a.keywords.Common.False) {
if (mostCurrent._main._notifications_on ==1) { 
_ntsync.SetInfo(processBA,"Media Hub","New News and Prophecy!",mostCurrent._main.getObject());
_blnarrnew[2] = anywheresoftware.b4a.keywords.Common.True;
_ntsync.Notify(1);
 };
 };
 }else {
_processdownloadedlist();
 };
 break; }
case 10: {
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
// _parseatelecasts resumes the queue itself. The other parsers leave that to _updateatid.
_parseatelecasts(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress));
if (_blnarrnew[3]==anywheresoftware.b4a.keywords.Common.False) {
if (mostCurrent._main._notifications_on ==1) { 
_ntsync.SetInfo(processBA,"Media Hub","New Telecast!",mostCurrent._main.getObject());
_blnarrnew[3] = anywheresoftware.b4a.keywords.Common.True;
_ntsync.Notify(1);
 };
 };
 }else {
_processdownloadedlist();
 };
 break; }
case 11: {
if (mostCurrent._httputils._issuccess(processBA,_slastonenodeaddress)) { 
// _parseamagazine may first fetch a missing year or issue term before it stores the article.
_parseamagazine(mostCurrent._httputils._getstring(processBA,_slastonenodeaddress));
 }else {
_processdownloadedlist();
 };
 break; }
case 12: {
// Alias results are processed only on success; image collection is reached from
// _processurlaliases.
if (mostCurrent._httputils._issuccess(processBA,_surladdress)) { 
_processurlaliases(mostCurrent._httputils._getstring(processBA,_surladdress));
 };
 break; }
case 13: {
// store each downloaded image; failed ones get an empty entry so they are not requested again
{
// _tasks lists the addresses requested in the Images batch. Each one is checked separately because
// any of them may have failed.
final int limit = mostCurrent._httputils._tasks.getSize()-1;
for (_j = 0; _j <= limit; _j++) {
anywheresoftware.b4a.keywords.Common.DoEvents();
_sviaserver = BA.ObjectToString(mostCurrent._httputils._tasks.Get(_j));
if (mostCurrent._httputils._issuccess(processBA,_sviaserver)) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
_saveimage(_sviaserver,mostCurrent._httputils._getbitmap(processBA,_sviaserver));
anywheresoftware.b4a.keywords.Common.DoEvents();
 }else {
// The stored location has %20 turned back into spaces, so the NOT IN checks in _parsetwimages
// match it against the column values.
_osql.ExecNonQuery2("INSERT INTO TBL_IMAGES VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{mostCurrent._modtools._urlreplace20withspaces(processBA,_sviaserver),anywheresoftware.b4a.keywords.Common.Null}));
 };
 }
};
// Runs image collection again. Every requested address now has a row, so each round asks only for
// images not yet tried, until none are left.
_parsetwimages();
 break; }
case 14: {
if (mostCurrent._httputils._issuccess(processBA,_slasttidaddress)) { 
_processtidresults(mostCurrent._httputils._getstring(processBA,_slasttidaddress));
 }else {
_processdownloadedlist();
 };
 break; }
case 15: {
if (mostCurrent._httputils._issuccess(processBA,_saboutinfoaddress)) { 
_parseaboutinfo(mostCurrent._httputils._getstring(processBA,_saboutinfoaddress));
 }else {
_processdownloadedlist();
 };
 break; }
}
;
// Reset after every handled job, including unknown names and failures.
mostCurrent._httputils._complete = anywheresoftware.b4a.keywords.Common.False;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Parses one booklet node and replaces its row in TBL_BOOKLETS, then hands the author term to
 * _updateatid, which resumes the queue. Field values are pulled out of their JSON arrays with
 * _getavaluefromjsonarray.
 */
public static String  _parseabooklet(String _ljsononenode) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _bookletmap = null;
Object[] _stringarr = null;
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_bookletmap = new anywheresoftware.b4a.objects.collections.Map();
// Nine values in TBL_BOOKLETS column order. Index 5 stays empty, and index 3 puts the booklet
// image path in front of the cover file name.
_stringarr = new Object[]{"","","","","","","","",""};
try { _jsonparser.Initialize(_ljsononenode);
anywheresoftware.b4a.keywords.Common.DoEvents();
_bookletmap = _jsonparser.NextObject();
_stringarr[0] = _bookletmap.Get("nid");
_stringarr[1] = _bookletmap.Get("vid");
_stringarr[2] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("title_field"),"value");
_stringarr[3] = _sbookletimagepath+mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("field_booklets_cover_image"),"filename");
_stringarr[4] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("field_booklets_lit_code"),"value");
_stringarr[5] = "";
_stringarr[6] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("field_booklets_full_page_content"),"value");
_stringarr[7] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("body"),"summary");
_stringarr[8] = _bookletmap.Get("changed");
anywheresoftware.b4a.keywords.Common.DoEvents();
// Delete then insert works as an upsert keyed by nid, so a re-sent booklet replaces the stored
// one.
_osql.ExecNonQuery2("DELETE FROM  TBL_BOOKLETS WHERE nid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_BOOKLETS VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
// The author column is filled by term name in _updateatid rather than stored here as an id.
_updateatid("TBL_BOOKLETS","author",mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_bookletmap.Get("field_publications_author"),"tid")),(int) (BA.ObjectToNumber(_stringarr[0])));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Handles the about response, a JSON array of objects with aboutus and version. Each entry
 * overwrites oi_about, so the last entry wins. A version above main's _sversion sets
 * _blnupgradeavailable, and nothing here clears it. It then resumes the queue, which at step 7
 * About leads to image collection.
 */
public static String  _parseaboutinfo(String _ljsonaboutinfo) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.List _jsoninfolist = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _aboutmap = null;
Object[] _arrdata = null;
String _lssql = "";
float _lnvers = 0f;
// Cleared first so the about info is not requested again in this sync.
try { _blnprocessabout = anywheresoftware.b4a.keywords.Common.False;
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_jsoninfolist = new anywheresoftware.b4a.objects.collections.List();
_jsonparser.Initialize(_ljsonaboutinfo);
anywheresoftware.b4a.keywords.Common.DoEvents();
_jsoninfolist = _jsonparser.NextArray();
anywheresoftware.b4a.keywords.Common.DoEvents();
{
final int limit = _jsoninfolist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_aboutmap = new anywheresoftware.b4a.objects.collections.Map();
_arrdata = new Object[]{"",""};
anywheresoftware.b4a.keywords.Common.DoEvents();
_aboutmap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_jsoninfolist.Get(_i)));
_arrdata[0] = _aboutmap.Get("aboutus");
_arrdata[1] = _aboutmap.Get("version");
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "";
// _dsq prepares the text for the literal; the statement has no WHERE, so every settings row gets
// the same value.
_lssql = "UPDATE TBL_SETTINGS SET oi_about = "+mostCurrent._modtools._dsq(processBA,BA.ObjectToString(_arrdata[0]));
_osql.ExecNonQuery(_lssql);
// a newer published version means an upgrade is available
_lnvers = (float) (BA.ObjectToNumber(_arrdata[1]));
// Both sides are compared as numbers, so 2.1 beats 2.0. A version that does not parse throws, and
// the catch logs it without resuming the queue.
if ((_lnvers>(float)(Double.parseDouble(mostCurrent._main._sversion)))) { 
mostCurrent._main._blnupgradeavailable = anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
_processdownloadedlist();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Parses one commentary node into TBL_COMMENTARY, and _bln picks the stored type. The publication
 * date stored is the latest value in field_future_publication_dates, converted to a unix date.
 * Like the booklet parser, it ends with _updateatid, which resumes the queue.
 */
public static String  _parseacommentaries(String _ljsononenode,boolean _bln) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _onearticle = null;
Object[] _stringarr = null;
anywheresoftware.b4a.objects.collections.Map _olatestdatemap = null;
Object _oodata = null;
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_onearticle = new anywheresoftware.b4a.objects.collections.Map();
_stringarr = new Object[]{"","","","","","","","",""};
_olatestdatemap = new anywheresoftware.b4a.objects.collections.Map();
try { _jsonparser.Initialize(_ljsononenode);
anywheresoftware.b4a.keywords.Common.DoEvents();
_onearticle = _jsonparser.NextObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
_stringarr[0] = _onearticle.Get("nid");
_stringarr[1] = _onearticle.Get("vid");
_stringarr[2] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("title_field"),"value");
_stringarr[3] = "";
_stringarr[4] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("body"),"value");
_stringarr[5] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("body"),"summary");
_oodata = _onearticle.Get("field_future_publication_dates");
// The dates field must be a JSON object to fit the cast. Any other shape throws, and the node is
// logged and not stored.
_olatestdatemap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_oodata));
_stringarr[6] = mostCurrent._modtools._converttounixdate(processBA,mostCurrent._modtools._getlatestvaluefromjsonarray(processBA,_olatestdatemap,"value"));
// commentary type: 2 for the WTW list, 1 otherwise
if ((_bln==anywheresoftware.b4a.keywords.Common.True)) { 
_stringarr[7] = 2;
 }else {
_stringarr[7] = 1;
 };
_stringarr[8] = _onearticle.Get("changed");
// without a summary, use the start of the body
if ((_stringarr[5].equals("")==true)) { 
// Example: a 1,000-character body yields its first 600 characters as the summary; a 400-character
// body is copied whole.
if (BA.ObjectToString(_stringarr[4]).length()>600) { 
_stringarr[5] = BA.ObjectToString(_stringarr[4]).substring(0,600);
 }else {
_stringarr[5] = _stringarr[4];
 };
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
// Replaces any stored copy of the node with the same nid before inserting.
_osql.ExecNonQuery2("DELETE FROM  TBL_COMMENTARY WHERE nid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_COMMENTARY VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
_updateatid("TBL_COMMENTARY","author",mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("field_publications_author"),"tid")),(int) (BA.ObjectToNumber(_stringarr[0])));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Stores a magazine article only when both its year and issue terms are cached in TBL_TAXONOMY. A
 * missing term is fetched with MagTIDJobDone as callback, and the article JSON is kept in
 * _slastmagazinedata. The article is therefore parsed again once per missing term. The issue name
 * goes through _monthconverter before it is stored.
 */
public static String  _parseamagazine(String _ljsononenode) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _magazinemap = null;
Object[] _stringarr = null;
String _lssql = "";
String _lsyear = "";
String _lsissue = "";
try { _jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_jsonparser.Initialize(_ljsononenode);
anywheresoftware.b4a.keywords.Common.DoEvents();
_magazinemap = new anywheresoftware.b4a.objects.collections.Map();
_stringarr = new Object[]{"","","","","","","","","",""};
_magazinemap = _jsonparser.NextObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
_stringarr[0] = _magazinemap.Get("nid");
_stringarr[1] = _magazinemap.Get("vid");
_stringarr[2] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("title_field"),"value");
_lssql = "";
_lsyear = "";
_lsissue = "";
// year and issue names come from the taxonomy; unknown terms are fetched first and the article is parsed again afterwards
_lssql = "select name from TBL_TAXONOMY where tid = "+BA.NumberToString(mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_year"),"tid")));
_lsyear = mostCurrent._modtools._nullif(processBA,_osql.ExecQuerySingleResult(_lssql));
if ((_lsyear.equals(""))) { 
_slastmagazinedata = _ljsononenode;
mostCurrent._httputils._callbackactivity = "SyncDataServ";
// Switching the callback here sends this term result to _magtidjobdone rather than _onejobdone.
mostCurrent._httputils._callbackjobdonesub = "MagTIDJobDone";
_slasttidaddress = _stidaddress+mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_year"),"tid");
mostCurrent._httputils._download(processBA,"TID",_slasttidaddress);
 }else {
_lssql = "select name from TBL_TAXONOMY where tid = "+BA.NumberToString(mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_issue"),"tid")));
// The issue is looked up only after the year is known, so at most one term request is open at a
// time.
_lsissue = mostCurrent._modtools._nullif(processBA,_osql.ExecQuerySingleResult(_lssql));
if ((_lsissue.equals(""))) { 
_slastmagazinedata = _ljsononenode;
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "MagTIDJobDone";
_slasttidaddress = _stidaddress+mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_issue"),"tid");
mostCurrent._httputils._download(processBA,"TID",_slasttidaddress);
 }else {
_lsissue = mostCurrent._modtools._monthconverter(processBA,_lsissue);
_stringarr[3] = _lsyear;
_stringarr[4] = _lsissue;
// Ten values in TBL_MAGAZINE column order; index 6 stays empty and index 5 puts the magazine image
// path in front of the file name.
_stringarr[5] = _smagazineimagepath+mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_image"),"filename");
_stringarr[6] = "";
_stringarr[7] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("body"),"value");
_stringarr[8] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("body"),"summary");
_stringarr[9] = _magazinemap.Get("changed");
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("DELETE FROM  TBL_MAGAZINE WHERE nid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_MAGAZINE VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
// The author is resolved the same way as in the other parsers, and that call resumes the queue.
_updateatid("TBL_MAGAZINE","author",mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_magazinemap.Get("field_magazine_article_author"),"tid")),(int) (BA.ObjectToNumber(_stringarr[0])));
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Same shape as the commentary parser, but with eight columns and no type column, stored in
 * TBL_NEWS_AND_PROPHECY.
 */
public static String  _parseanewsandprophecy(String _ljsononenode) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _onearticle = null;
Object[] _stringarr = null;
anywheresoftware.b4a.objects.collections.Map _olatestdatemap = null;
Object _oodata = null;
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_onearticle = new anywheresoftware.b4a.objects.collections.Map();
_stringarr = new Object[]{"","","","","","","",""};
_olatestdatemap = new anywheresoftware.b4a.objects.collections.Map();
try { _jsonparser.Initialize(_ljsononenode);
anywheresoftware.b4a.keywords.Common.DoEvents();
_onearticle = _jsonparser.NextObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
_stringarr[0] = _onearticle.Get("nid");
_stringarr[1] = _onearticle.Get("vid");
_stringarr[2] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("title_field"),"value");
_stringarr[3] = "";
_stringarr[4] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("body"),"value");
_stringarr[5] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("body"),"summary");
_oodata = _onearticle.Get("field_future_publication_dates");
_olatestdatemap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_oodata));
_stringarr[6] = mostCurrent._modtools._converttounixdate(processBA,mostCurrent._modtools._getlatestvaluefromjsonarray(processBA,_olatestdatemap,"value"));
_stringarr[7] = _onearticle.Get("changed");
anywheresoftware.b4a.keywords.Common.DoEvents();
// Replaces any stored copy of the node with the same nid.
_osql.ExecNonQuery2("DELETE FROM  TBL_NEWS_AND_PROPHECY WHERE nid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_NEWS_AND_PROPHECY VALUES(?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
_updateatid("TBL_NEWS_AND_PROPHECY","author",mostCurrent._modtools._nullifnumber(processBA,mostCurrent._modtools._getavaluefromjsonarray(processBA,_onearticle.Get("field_publications_author"),"tid")),(int) (BA.ObjectToNumber(_stringarr[0])));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Parses one telecast node into the ten TBL_TELECAST columns, including the mp4 and mp3 addresses
 * and the latest future telecast date as a unix date. It does no author lookup and resumes the
 * queue directly. It also sets _blnprocessabout, so a sync that stores any telecast requests the
 * about info after the magazine step.
 */
public static String  _parseatelecasts(String _ljsononenode) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _onetelecast = null;
Object[] _stringarr = null;
anywheresoftware.b4a.objects.collections.Map _olatestdatemap = null;
Object _oodata = null;
String _lsyoutube = "";
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_onetelecast = new anywheresoftware.b4a.objects.collections.Map();
_stringarr = new Object[]{"","","","","","","","","",""};
_olatestdatemap = new anywheresoftware.b4a.objects.collections.Map();
try { _jsonparser.Initialize(_ljsononenode);
anywheresoftware.b4a.keywords.Common.DoEvents();
_onetelecast = _jsonparser.NextObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
_stringarr[0] = _onetelecast.Get("nid");
_stringarr[1] = _onetelecast.Get("vid");
_stringarr[2] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("field_telecast_mp4_file_url"),"value");
_stringarr[3] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("field_telecast_offer"),"target_id");
_lsyoutube = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("field_telecast_youtube_link"),"value");
// thumbnail of the video
_stringarr[4] = _syoutubeimagepath+_lsyoutube.trim()+"/0.jpg";
_stringarr[5] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("title_field"),"value");
_stringarr[6] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("body"),"value");
_oodata = _onetelecast.Get("field_future_telecast_dates");
_olatestdatemap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_oodata));
_stringarr[7] = mostCurrent._modtools._converttounixdate(processBA,mostCurrent._modtools._getlatestvaluefromjsonarray(processBA,_olatestdatemap,"value"));
_stringarr[8] = _onetelecast.Get("changed");
_stringarr[9] = mostCurrent._modtools._getavaluefromjsonarray(processBA,_onetelecast.Get("field_telecast_mp3_file_url"),"value");
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("DELETE FROM  TBL_TELECAST WHERE nid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_TELECAST VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
_blnprocessabout = anywheresoftware.b4a.keywords.Common.True;
_processdownloadedlist();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Filters a list response and makes it the node queue. An entry of known node_type is dropped when
 * the stored row with the same revision vid already has a node_changed at least as new.
 * other_publications entries use the table chosen by _slastothertype, and entries of unknown type
 * stay. The queue then starts through _processdownloadedlist, which on an empty list goes straight
 * to the next step.
 */
public static String  _parsedownloadedlists(String _ljsononelist) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.List _jsonletslist = null;
int _j = 0;
anywheresoftware.b4a.objects.collections.Map _onenode = null;
long _linfo = 0L;
try { _jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_jsonletslist = new anywheresoftware.b4a.objects.collections.List();
_jsonparser.Initialize(_ljsononelist);
anywheresoftware.b4a.keywords.Common.DoEvents();
_jsonletslist = _jsonparser.NextArray();
anywheresoftware.b4a.keywords.Common.DoEvents();
// Both branches store the list and resume the queue; only the non-empty branch filters first.
if (_jsonletslist.getSize()!=0) { 
_onenode = new anywheresoftware.b4a.objects.collections.Map();
// drop nodes whose stored revision is already as new as the listed one
{
// limit is fixed at the start while removals shrink the list, so the size check below skips
// indexes past the new end.
final int limit = _jsonletslist.getSize()-1;
for (_j = 0; _j <= limit; _j++) {
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_j<_jsonletslist.getSize())) { 
_onenode.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_jsonletslist.Get(_j)));
switch (BA.switchObjectToInt(_onenode.Get("node_type"),"other_publications","booklets","magazine_articles","telecasts")) {
case 0: {
if ((_slastothertype.equals("NewsAndProphecy"))) { 
_linfo = (long) (Double.parseDouble(_osql.ExecQuerySingleResult2("select ifnull(max(node_changed),0) from TBL_NEWS_AND_PROPHECY"+" where vid = ?",new String[]{BA.ObjectToString(_onenode.Get("node_revision_vid"))})));
anywheresoftware.b4a.keywords.Common.DoEvents();
// A vid with no stored row gives 0 through ifnull, so any positive node_changed keeps the entry.
if (_linfo>=BA.ObjectToNumber(_onenode.Get("node_changed"))) { 
_jsonletslist.RemoveAt(_j);
// Stepping back makes the next pass read the entry that slid into this index. Example: with three
// entries, removing index 0 sets _j to -1, the loop moves to 0 and checks the old second entry.
// The pass at index 2 is skipped because only two entries remain.
_j = _j-1;
 };
 }else {
_linfo = (long) (Double.parseDouble(_osql.ExecQuerySingleResult2("select ifnull(max(node_changed),0) from TBL_COMMENTARY"+" where vid = ?",new String[]{BA.ObjectToString(_onenode.Get("node_revision_vid"))})));
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_linfo>=BA.ObjectToNumber(_onenode.Get("node_changed"))) { 
_jsonletslist.RemoveAt(_j);
_j = _j-1;
 };
 };
 break; }
case 1: {
_linfo = (long) (Double.parseDouble(_osql.ExecQuerySingleResult2("select ifnull(max(node_changed),0) from TBL_BOOKLETS"+" where vid = ?",new String[]{BA.ObjectToString(_onenode.Get("node_revision_vid"))})));
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_linfo>=BA.ObjectToNumber(_onenode.Get("node_changed"))) { 
_jsonletslist.RemoveAt(_j);
_j = _j-1;
 };
 break; }
case 2: {
_linfo = (long) (Double.parseDouble(_osql.ExecQuerySingleResult2("select ifnull(max(node_changed),0) from TBL_MAGAZINE"+" where vid = ?",new String[]{BA.ObjectToString(_onenode.Get("node_revision_vid"))})));
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_linfo>=BA.ObjectToNumber(_onenode.Get("node_changed"))) { 
_jsonletslist.RemoveAt(_j);
_j = _j-1;
 };
 break; }
case 3: {
_linfo = (long) (Double.parseDouble(_osql.ExecQuerySingleResult2("select ifnull(max(node_changed),0) from TBL_TELECAST"+" where vid = ?",new String[]{BA.ObjectToString(_onenode.Get("node_revision_vid"))})));
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_linfo>=BA.ObjectToNumber(_onenode.Get("node_changed"))) { 
_jsonletslist.RemoveAt(_j);
_j = _j-1;
 };
 break; }
}
;
 };
 }
};
// The filtered list replaces the queue left from the previous step.
_odownloadlist = _jsonletslist;
_processdownloadedlist();
 }else {
_odownloadlist = _jsonletslist;
_processdownloadedlist();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Collects at most 15 image addresses that have no TBL_IMAGES row, taking telecast contributor
 * photos first, then magazine and booklet thumbnails, and requests them as one Images batch. When
 * nothing is missing, it moves to the final phase: queue the latest telecast video and start file
 * downloads. Spaces are sent as %20 and turned back when stored.
 */
public static String  _parsetwimages() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur1 = null;
anywheresoftware.b4a.objects.collections.List _sarrimages = null;
int _i = 0;
String _lssql = "";
int _lnfound = 0;
_cur1 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sarrimages = new anywheresoftware.b4a.objects.collections.List();
try { _sarrimages.Initialize();
anywheresoftware.b4a.keywords.Common.DoEvents();
// collect up to 15 image locations not yet stored in TBL_IMAGES
_lssql = "SELECT field_contrib_photo_value FROM TBL_TELECAST "+" where field_contrib_photo_value NOT IN (SELECT img_location FROM TBL_IMAGES) "+" GROUP BY field_contrib_photo_value LIMIT 15";
_cur1.setObject(_osql.ExecQuery(_lssql));
anywheresoftware.b4a.keywords.Common.DoEvents();
{
final int limit = _cur1.getRowCount()-1;
for (_i = 0; _i <= limit; _i++) {
_cur1.setPosition(_i);
anywheresoftware.b4a.keywords.Common.DoEvents();
_lnfound = 0;
// The per-row count repeats the NOT IN test for each value; quotes are doubled for the literal.
_lssql = "select ifnull(count(*),0) from TBL_IMAGES where img_location = '"+_cur1.GetString("field_contrib_photo_value").replace("'","''")+"'";
anywheresoftware.b4a.keywords.Common.DoEvents();
_lnfound = (int) (Double.parseDouble(_osql.ExecQuerySingleResult(_lssql)));
if ((_lnfound==0)) { 
// The cap of 15 is shared by the three sources. Example: with 10 telecast photos and 8 magazine
// thumbnails missing, the batch takes all 10 plus the first 5 magazine ones, and no booklet ones
// this round.
if (_sarrimages.getSize()<15) { 
_sarrimages.Add(mostCurrent._modtools._urlreplacespaceswith20(processBA,_cur1.GetString("field_contrib_photo_value")));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
 }
};
// The same cursor object is reused for each source, so it is closed before the next query.
_cur1.Close();
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "SELECT field_article_it_thumb1_value FROM TBL_MAGAZINE "+" where field_article_it_thumb1_value NOT IN (SELECT img_location FROM TBL_IMAGES) "+" GROUP BY field_article_it_thumb1_value LIMIT 15";
_cur1.setObject(_osql.ExecQuery(_lssql));
anywheresoftware.b4a.keywords.Common.DoEvents();
{
final int limit = _cur1.getRowCount()-1;
for (_i = 0; _i <= limit; _i++) {
_cur1.setPosition(_i);
_lssql = "select ifnull(count(*),0) from TBL_IMAGES where img_location = '"+_cur1.GetString("field_article_it_thumb1_value").replace("'","''")+"'";
_lnfound = (int) (Double.parseDouble(_osql.ExecQuerySingleResult(_lssql)));
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_lnfound==0)) { 
if (_sarrimages.getSize()<15) { 
_sarrimages.Add(mostCurrent._modtools._urlreplacespaceswith20(processBA,_cur1.GetString("field_article_it_thumb1_value")));
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
 }
};
_cur1.Close();
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "SELECT field_booklet_it_thumb1_value FROM TBL_BOOKLETS "+" where field_booklet_it_thumb1_value NOT IN (SELECT img_location FROM TBL_IMAGES) "+" GROUP BY field_booklet_it_thumb1_value LIMIT 15";
_cur1.setObject(_osql.ExecQuery(_lssql));
anywheresoftware.b4a.keywords.Common.DoEvents();
{
final int limit = _cur1.getRowCount()-1;
for (_i = 0; _i <= limit; _i++) {
_cur1.setPosition(_i);
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "select ifnull(count(*),0) from TBL_IMAGES where img_location = '"+_cur1.GetString("field_booklet_it_thumb1_value").replace("'","''")+"'";
_lnfound = (int) (Double.parseDouble(_osql.ExecQuerySingleResult(_lssql)));
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_lnfound==0) && (_sarrimages.getSize()<15)) { 
_sarrimages.Add(mostCurrent._modtools._urlreplacespaceswith20(processBA,_cur1.GetString("field_booklet_it_thumb1_value")));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
 }
};
_cur1.Close();
anywheresoftware.b4a.keywords.Common.DoEvents();
// An empty list means every referenced image has a row, with data or null, so the loop through
// _onejobdone ends here.
if (_sarrimages.getSize()>0) { 
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
mostCurrent._httputils._downloadlist(processBA,"Images",_sarrimages);
 }else {
_telecastaddlatestdownload();
_processesfilestodownload();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Starts a sync run. It marks _downloading, clears the notification flags, builds every service
 * address from the base sites, decides whether to fetch the about info and trims the term cache.
 * It then starts the chain with the booklet step; everything after that runs from HTTP callbacks.
 */
public static String  _performsync() throws Exception{
try { _downloading = anywheresoftware.b4a.keywords.Common.True;
// flags for the notifications already shown in this sync
_blnarrnew[0] = anywheresoftware.b4a.keywords.Common.False;
_blnarrnew[1] = anywheresoftware.b4a.keywords.Common.False;
_blnarrnew[2] = anywheresoftware.b4a.keywords.Common.False;
_blnarrnew[3] = anywheresoftware.b4a.keywords.Common.False;
_saboutinfoaddress = _stwjsonsite+"/mob_version.php";
_sbookletimagepath = "http://www.publisher.example/sites/default/files/styles/thumbnail/public/booklets/cover/";
_smagazineimagepath = "http://www.publisher.example/sites/default/files/styles/thumbnail/public/magazines/articles/cover/";
_syoutubeimagepath = "http://img.youtube.com/vi/";
_sonenodeaddress = _stwsite+"/api/mobile-services/node/";
_sbookletaddress = _stwsite+"/api/mobile-services/get-booklets.json";
_scommentaryaddress = _stwsite+"/api/mobile-services/get-other-publications.json?tid=commentary";
_swtwcommentaryaddress = _stwsite+"/api/mobile-services/get-other-publications.json?tid=woman%20to%20woman";
_snewsandprophecyaddress = _stwsite+"/api/mobile-services/get-other-publications.json?tid=news%20and%20prophecy";
_stelecastaddress = _stwsite+"/api/mobile-services/get-telecasts.json";
_smagazineaddress = _stwsite+"/api/mobile-services/get-magazine-articles";
_stidaddress = _stwsite+"/api/mobile-services/taxonomy_term/";
_ilatestversion = 0;
anywheresoftware.b4a.keywords.Common.DoEvents();
// The about info is requested when no about text is stored yet; a telecast stored later in the run
// can still turn it on.
if ((mostCurrent._modtools._nullif(processBA,_osql.ExecQuerySingleResult("select oi_about from TBL_SETTINGS")).equals(""))) { 
_blnprocessabout = anywheresoftware.b4a.keywords.Common.True;
 }else {
_blnprocessabout = anywheresoftware.b4a.keywords.Common.False;
 };
// drop taxonomy terms cached more than three months ago
_osql.ExecNonQuery("DELETE FROM TBL_TAXONOMY WHERE created_date < "+mostCurrent._modtools._dsq(processBA,BA.NumberToString((long) (anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.getNow(),0,-3,0)/1000.0))));
_getbooklets();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Gives each shared field its starting value and creates the SQL, wifi, list, flag array and
 * notification objects that the other subs use. The database itself is opened later, in
 * _service_create.
 */
public static String  _process_globals() throws Exception{
_downloading = anywheresoftware.b4a.keywords.Common.False;
_stwsite = "";
_stwjsonsite = "";
_stwvideosite = "";
_ilatestversion = 0;
_slatestinfoaddress = "";
_sbookletaddress = "";
_sbookletimagepath = "";
_smagazineimagepath = "";
_scommentaryaddress = "";
_swtwcommentaryaddress = "";
_snewsandprophecyaddress = "";
_smagazineaddress = "";
_stelecastaddress = "";
_surladdress = "";
_sorderlitaddress = "";
_stelecastmediaaddress = "";
_saboutinfoaddress = "";
_sonenodeaddress = "";
_slastonenodeaddress = "";
_slastlistaddress = "";
_slastothertype = "";
_stidaddress = "";
_slasttidaddress = "";
_stidlookup = 0;
_stidtable = "";
_stidfield = "";
_stidnode = 0;
_slastmagazinedata = "";
_syoutubeimagepath = "";
_sprocessstep = "";
_blnprocessabout = anywheresoftware.b4a.keywords.Common.False;
_odownloadlist = new anywheresoftware.b4a.objects.collections.List();
_isynccount = 0;
_osql = new anywheresoftware.b4a.sql.SQL();
_mywifi = new com.AB.ABWifi.ABWifi();
_blnarrnew = new boolean[4];
_ntsync = new anywheresoftware.b4a.objects.NotificationWrapper();
return "";
}
/**
 * Central step of the chain. With nodes queued, it removes the first one and requests its full
 * JSON under a job name that selects the parser in _onejobdone. Each parser path ends by calling
 * back here, so nodes are fetched one at a time in list order. With the queue empty, it starts the
 * step after _sprocessstep.
 */
public static String  _processdownloadedlist() throws Exception{
anywheresoftware.b4a.objects.collections.Map _onenode = null;
String _nodetype = "";
try { if (_odownloadlist.getSize()>0) { 
// fetch the next queued node; when the queue is empty, move on to the next step
_onenode = new anywheresoftware.b4a.objects.collections.Map();
// nid and node_type come from the list response entry, read before it is removed.
_onenode.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_odownloadlist.Get(0)));
final String _nodeno = BA.ObjectToString(_onenode.Get("nid"));
_nodetype = BA.ObjectToString(_onenode.Get("node_type"));
anywheresoftware.b4a.keywords.Common.DoEvents();
// Removed before the request, so a failed or skipped node is not fetched again.
_odownloadlist.RemoveAt(0);
anywheresoftware.b4a.keywords.Common.DoEvents();
switch (BA.switchObjectToInt(_nodetype,"other_publications","booklets","magazine_articles","telecasts")) {
case 0: {
_slastonenodeaddress = _sonenodeaddress+_nodeno+".json";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
// other_publications nodes use the job name saved by the current list step, so this one case
// serves commentary, the type 2 commentary list and news.
mostCurrent._httputils._download(processBA,_slastothertype,_slastonenodeaddress);
 break; }
case 1: {
_slastonenodeaddress = _sonenodeaddress+_nodeno+".json";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
mostCurrent._httputils._download(processBA,"Booklet",_slastonenodeaddress);
 break; }
case 2: {
_slastonenodeaddress = _sonenodeaddress+_nodeno+".json";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
mostCurrent._httputils._download(processBA,"Magazines",_slastonenodeaddress);
 break; }
case 3: {
_slastonenodeaddress = _sonenodeaddress+_nodeno+".json";
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
mostCurrent._httputils._download(processBA,"Telecasts",_slastonenodeaddress);
 break; }
}
;
 }else {
// Example: after step 3 Commentaries drains, case 2 starts step 4. A step name not in this list
// matches no case, and nothing further starts.
switch (BA.switchObjectToInt(_sprocessstep,"1 Booklets","2 Telecast","3 Commentaries","4 WTWCommentary","5 NewsAndProphecy","6 Magazine","7 About")) {
case 0: {
_gettelecasts();
 break; }
case 1: {
_getcommentaries();
 break; }
case 2: {
_getwtwcommentaries();
 break; }
case 3: {
_getnewsandprophecy();
 break; }
case 4: {
_getmagazine();
 break; }
case 5: {
// Step 7 is set before the request, so the queue call in _parseaboutinfo leads to images; clearing
// the flag keeps the about info from being requested twice.
if (_blnprocessabout==anywheresoftware.b4a.keywords.Common.True) { 
_sprocessstep = "7 About";
_blnprocessabout = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
// The about info is requested by POST with an empty body, and the reply comes back as AboutInfo.
mostCurrent._httputils._poststring(processBA,"AboutInfo",_saboutinfoaddress,"");
 }else {
// With no about request needed, image collection follows the magazine step directly.
_parsetwimages();
 };
 break; }
case 6: {
_parsetwimages();
 break; }
}
;
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Starts the next pending file download when the network rule allows it. When nothing is pending,
 * or when the rule forbids downloads, it ends the sync and refreshes main's list; queued files
 * stay pending for a later sync.
 */
public static String  _processesfilestodownload() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur2 = null;
try { _cur2 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Rows with status 0 are pending; only the first one returned is started per call.
_cur2.setObject(_osql.ExecQuery("SELECT * FROM TBL_DOWNLOADS where dn_status = 0 "));
anywheresoftware.b4a.keywords.Common.DoEvents();
if (_checkwifi()==anywheresoftware.b4a.keywords.Common.True && _cur2.getRowCount()>0) { 
_cur2.setPosition(0);
// start the next pending download unless one is already running
if ((mostCurrent._downloadservice._jobstatus !=mostCurrent._downloadservice._status_working )) { 
mostCurrent._downloadservice._url = _cur2.GetString("dn_url");
final String _lsfile = _cur2.GetString("dn_file");
// The target file is opened without append, so a file left by an earlier attempt is overwritten
// from the start.
mostCurrent._downloadservice._target = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_lsfile,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._downloadservice.getObject());
 };
 }else {
anywheresoftware.b4a.keywords.Common.DoEvents();
_downloading = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._main.getObject(),"AddMainList");
 };
// The cursor is closed on both branches once the decision is made.
_cur2.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Finishes a term lookup started by _updateatid. It writes the downloaded name into the pending
 * table, column and node, caches the term under _stidlookup with the current time in seconds, and
 * resumes the queue.
 */
public static String  _processtidresults(String _ljsontid) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _tidmap = null;
Object[] _stidinsert = null;
String _lssql = "";
_lssql = "";
_stidinsert = new Object[]{"","",""};
_tidmap = new anywheresoftware.b4a.objects.collections.Map();
try { _jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_jsonparser.Initialize(_ljsontid);
anywheresoftware.b4a.keywords.Common.DoEvents();
_tidmap = _jsonparser.NextObject();
anywheresoftware.b4a.keywords.Common.DoEvents();
// The table and column come from the pending fields rather than the response; only the name is
// taken from the JSON, through _dsq.
_lssql = "UPDATE "+_stidtable+" SET "+_stidfield+" = "+mostCurrent._modtools._dsq(processBA,BA.ObjectToString(_tidmap.Get("name")));
_lssql = _lssql+" WHERE nid = "+BA.NumberToString(_stidnode);
_osql.ExecNonQuery(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
// cache the term
_stidinsert[0] = _stidlookup;
_stidinsert[1] = _tidmap.Get("name");
final double _timenow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_stidinsert[2] = (long) (_timenow/1000.0);
_osql.ExecNonQuery2(" INSERT INTO TBL_TAXONOMY VALUES(?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stidinsert));
anywheresoftware.b4a.keywords.Common.DoEvents();
_processdownloadedlist();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Requests URL aliases by posting the highest stored pid, or 0 for an empty table; the reply is
 * handled in _onejobdone under the job name URL.
 */
public static String  _processurl() throws Exception{
String _lssql = "";
int _lrowcount = 0;
_lssql = "";
_lrowcount = 0;
try { _lssql = "select ifnull(max(pid),0) from TBL_URL";
_lrowcount = (int) (Double.parseDouble(_osql.ExecQuerySingleResult(_lssql)));
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
mostCurrent._httputils._poststring(processBA,"URL",_surladdress,BA.NumberToString(_lrowcount));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Replaces TBL_URL rows by pid from a JSON array of objects with pid, src and dst, then moves on
 * to image collection.
 */
public static String  _processurlaliases(String _ljsonurl) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.List _jsonlistofurls = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _urlmap = null;
Object[] _stringarr = null;
try { _jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_jsonlistofurls = new anywheresoftware.b4a.objects.collections.List();
_jsonparser.Initialize(_ljsonurl);
anywheresoftware.b4a.keywords.Common.DoEvents();
_jsonlistofurls = _jsonparser.NextArray();
anywheresoftware.b4a.keywords.Common.DoEvents();
{
final int limit = _jsonlistofurls.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_urlmap = new anywheresoftware.b4a.objects.collections.Map();
_stringarr = new Object[]{"","",""};
anywheresoftware.b4a.keywords.Common.DoEvents();
_urlmap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_jsonlistofurls.Get(_i)));
_stringarr[0] = _urlmap.Get("pid");
_stringarr[1] = _urlmap.Get("src");
_stringarr[2] = _urlmap.Get("dst");
anywheresoftware.b4a.keywords.Common.DoEvents();
// Delete then insert replaces an alias that has the same pid.
_osql.ExecNonQuery2("DELETE FROM  TBL_URL WHERE pid = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_stringarr[0]}));
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery2("INSERT INTO TBL_URL VALUES(?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(_stringarr));
anywheresoftware.b4a.keywords.Common.DoEvents();
 }
};
_parsetwimages();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Compresses a downloaded bitmap to JPEG at quality 50 in memory and stores the bytes under its
 * address, with %20 turned back into spaces, which is the form _parsetwimages compares against.
 */
public static String  _saveimage(String _localurl,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bm) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _os = null;
byte[] _savedata = null;
String _smodlocalurl = "";
try { _os = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// 1000 is only the starting buffer size; the byte stream grows to fit the image.
_os.InitializeToBytesArray(1000);
anywheresoftware.b4a.keywords.Common.DoEvents();
// store the bitmap as JPEG bytes
_bm.WriteToStream(_os.getObject(),50,BA.getEnumFromString(android.graphics.Bitmap.CompressFormat.class,"JPEG"));
anywheresoftware.b4a.keywords.Common.DoEvents();
_savedata = _os.ToBytesArray();
anywheresoftware.b4a.keywords.Common.DoEvents();
_smodlocalurl = mostCurrent._modtools._urlreplace20withspaces(processBA,_localurl);
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
// The row key uses spaces, matching how failed images are recorded in _onejobdone.
_osql.ExecNonQuery2("INSERT INTO TBL_IMAGES VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_smodlocalurl,_savedata}));
anywheresoftware.b4a.keywords.Common.DoEvents();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Sets the base site addresses and opens tw15.db in internal or default external storage, as
 * main's _blndbinternal chooses. It also prepares the silent, auto-cancelling sync notification
 * that _onejobdone fills in.
 */
public static String  _service_create() throws Exception{
_stwsite = "http://www.publisher.example";
_stwjsonsite = "http://json.publisher.example";
_stwvideosite = "http://tv1.publisher.example";
if (mostCurrent._main._blndbinternal ==anywheresoftware.b4a.keywords.Common.True) { 
// The final True creates the database file when it does not exist yet.
_osql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"tw15.db",anywheresoftware.b4a.keywords.Common.True);
 }else {
_osql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"tw15.db",anywheresoftware.b4a.keywords.Common.True);
 };
_ntsync.Initialize();
_ntsync.setIcon("icon");
_ntsync.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_ntsync.setSound(anywheresoftware.b4a.keywords.Common.False);
_ntsync.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Ignored entirely while a sync is running, so an alarm that fires mid-sync neither syncs nor
 * reschedules.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
if (_downloading==anywheresoftware.b4a.keywords.Common.False) { 
// the first start only schedules a run 15 seconds later; later starts sync and reschedule every six hours
if ((_isynccount>0)) { 
_performsync();
// 6*60*60*1000 = 21,600,000 ms, so the next start is six hours from now; True lets the alarm fire
// while the device sleeps.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(6*60*60*1000L),anywheresoftware.b4a.keywords.Common.True);
 }else {
_isynccount = _isynccount+1;
// 15*1000 = 15,000 ms. Only the count changes here, so the delayed start takes the sync branch.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(15*1000L),anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Entry point for other modules: true resumes the node queue, and false starts a URL alias
 * refresh, which then leads to image collection.
 */
public static String  _submitlitrequests(boolean _listonly) throws Exception{
try { if (_listonly==anywheresoftware.b4a.keywords.Common.True) { 
_processdownloadedlist();
 }else {
_processurl();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * When main's _download_latest_tw is 1, queues the mp4 of the newest telecast already aired in
 * TBL_DOWNLOADS. It skips this when that telecast was the last one queued or its file already
 * exists. It records the telecast as LastDownloadedTelecast and, when _delete_old_tw is 1, removes
 * the previously aired telecast's download row and files.
 */
public static String  _telecastaddlatestdownload() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _lastdown = "";
String _lstwvid = "";
String _lsdown = "";
_lastdown = "";
_lstwvid = "";
try { if ((mostCurrent._main._download_latest_tw ==1)) { 
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_lastdown = mostCurrent._modtools._nullif(processBA,_osql.ExecQuerySingleResult("SELECT LastDownloadedTelecast FROM TBL_SETTINGS"));
// An empty setting is treated as 0, so any real vid counts as new.
if (((_lastdown).equals(""))) { 
_lastdown = "0";};
final double _timenow = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
anywheresoftware.b4a.keywords.Common.DoEvents();
// telecasts already aired, newest first
String _lssql = "SELECT * FROM TBL_TELECAST  where field_telecst_it_sdate_value <= "+BA.NumberToString((long) (_timenow/1000.0));
_lssql = _lssql+" order BY field_telecst_it_sdate_value desc ";
_cur.setObject(_osql.ExecQuery(_lssql));
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_cur.getRowCount()>0)) { 
_cur.setPosition(0);
_lstwvid = BA.NumberToString(_cur.GetInt("vid"));
anywheresoftware.b4a.keywords.Common.DoEvents();
// Example: newest aired vid 512, last queued 498 and no 512v.mp4 in storage, so a pending row for
// 512v.mp4 is added and 512 is recorded.
if (((_lastdown).equals(_lstwvid)==anywheresoftware.b4a.keywords.Common.False) && ((anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_lstwvid+"v.mp4")==anywheresoftware.b4a.keywords.Common.False))) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
_lsdown = mostCurrent._main._stwvideosite+_cur.GetString("field_telecast_it_mp4media_value");
// Status 0 marks the row pending for _processesfilestodownload, which _parsetwimages calls right
// after this sub.
_lssql = "INSERT INTO  TBL_DOWNLOADS (vid, dn_status, dn_url, dn_file) VALUES("+_lstwvid;
_lssql = _lssql+", 0";
_lssql = _lssql+", '"+_lsdown.replace("'","''")+"'";
_lssql = _lssql+", '"+_lstwvid+"v.mp4'";
_lssql = _lssql+")";
anywheresoftware.b4a.keywords.Common.DoEvents();
_osql.ExecNonQuery(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "UPDATE TBL_SETTINGS SET LastDownloadedTelecast = "+_lstwvid;
_osql.ExecNonQuery(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
// remove the previous telecast's download and files
if ((mostCurrent._main._delete_old_tw ==1)) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
// Row 1 of the newest-first cursor is the telecast aired before the one just queued. With only one
// aired telecast, nothing is deleted.
if ((_cur.getRowCount()>1)) { 
_cur.setPosition(1);
anywheresoftware.b4a.keywords.Common.DoEvents();
final int _lndelete = _cur.GetInt("vid");
anywheresoftware.b4a.keywords.Common.DoEvents();
_lssql = "DELETE from TBL_DOWNLOADS WHERE vid = "+BA.NumberToString(_lndelete);
_osql.ExecNonQuery(_lssql);
anywheresoftware.b4a.keywords.Common.DoEvents();
// Both the video and the audio file of that telecast are removed when present; both names are
// built from its vid with a fixed suffix.
if ((anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_lndelete)+"v.mp4")==anywheresoftware.b4a.keywords.Common.True)) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_lndelete)+"v.mp4");
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_lndelete)+"a.mp3")==anywheresoftware.b4a.keywords.Common.True)) { 
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),BA.NumberToString(_lndelete)+"a.mp3");
 };
 };
 };
 };
 };
_cur.Close();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * The pending context is stored in the _stid fields first because a downloaded result arrives
 * later in _processtidresults, which needs the table, column and node to update.
 */
public static String  _updateatid(String _tablename,String _fieldname,int _tid,int _nodenum) throws Exception{
// look the term up locally; an unknown term is downloaded and applied in ProcessTIDResults
try { _slasttidaddress = "";
_stidlookup = _tid;
_stidtable = _tablename;
_stidfield = _fieldname;
_stidnode = _nodenum;
final String _lldss = "select name from TBL_TAXONOMY where tid = "+BA.NumberToString(_tid);
final String _lslookup = mostCurrent._modtools._nullif(processBA,_osql.ExecQuerySingleResult(_lldss));
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((_lslookup).equals("")) { 
mostCurrent._httputils._callbackactivity = "SyncDataServ";
mostCurrent._httputils._callbackjobdonesub = "OneJobDone";
// The term id is appended to the term base address, and the result is read back under this exact
// address.
_slasttidaddress = _stidaddress+BA.NumberToString(_stidlookup);
mostCurrent._httputils._download(processBA,"TID",_slasttidaddress);
 }else {
// A cached name is written at once, and the queue resumes without any request.
String _lsquery = "UPDATE "+_tablename+" SET "+_fieldname+" = "+mostCurrent._modtools._dsq(processBA,_lslookup);
_lsquery = _lsquery+" WHERE nid = "+BA.NumberToString(_nodenum);
_osql.ExecNonQuery(_lsquery);
anywheresoftware.b4a.keywords.Common.DoEvents();
_processdownloadedlist();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
}

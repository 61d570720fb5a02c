/*
 * Runs the current httputils job as an Android service. Each start snapshots the job's addresses,
 * body and result map. A worker thread then requests the addresses one after another and stores
 * each successful body in that map. When the list is finished, the worker posts to the main
 * thread, which calls httputils._jobdone only if the map still belongs to the current job.
 * onCreate sets up the shared processBA once per process.
 */
package androidapp.tomorrowsworld.org;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Runs the current httputils job off the main thread: each task address is requested in turn
 * (POST when the job has a body, GET otherwise), and its bytes are kept when it answers 2xx. Then
 * httputils is told, on the main thread, that the job is done.
 */
public class httputilsservice extends Service {
    static httputilsservice mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return httputilsservice.class;
    }

    @Override
    public void onCreate() {
        mostCurrent = this;
        // Shared setup happens only once per process; later creations reuse processBA and the
        // static job state.
        if (processBA == null) {
            processBA = new BA(this, null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.httputilsservice");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Service (httputilsservice) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (httputilsservice) Start **");
        processBA.raiseEvent(null, "service_start");
        // START_NOT_STICKY: a job cut off when the process is killed is not restarted.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        BA.LogInfo("** Service (httputilsservice) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputils _httputils = null;
public androidapp.tomorrowsworld.org.detailsactivity _detailsactivity = null;
public androidapp.tomorrowsworld.org.syncdataserv _syncdataserv = null;
public androidapp.tomorrowsworld.org.downloadservice _downloadservice = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.modtools _modtools = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Takes the job as it stands now, so a job started later does not mix its results in.
 */
public static String  _service_start() throws Exception{
// Copying the list means a new job replacing _tasks cannot change the addresses this run walks
// through.
final java.util.List<Object> _urls = new java.util.ArrayList<Object>(httputils._tasks.getObject());
final String _body = httputils._postbody;
// This reference identifies the job, because _startjob gives every new job a fresh map.
final java.util.HashMap<String, byte[]> _results = httputils._successfulurls;
new Thread(new Runnable() {
public void run() {
// Addresses are requested in list order, one at a time. A failed address is simply missing from
// the map, so httputils._issuccess returns false for it.
for (Object _u : _urls) {
byte[] _data = _request(BA.ObjectToString(_u),_body);
if (_data != null) {
synchronized (_results) {
_results.put(BA.ObjectToString(_u),_data);
}
}
}
// This is posted once after the whole list, even when every address failed.
BA.handler.post(new Runnable() {
public void run() {
try {
// A stale run is dropped. For example, job A starts and then job B starts; when A's thread
// finishes, _successfulurls is B's map, so A's completion is skipped and only B's run calls
// _jobdone.
if (_results == httputils._successfulurls) {
httputils._jobdone(processBA);
}
} catch (Exception e) {
processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
}
}
});
}
}).start();
return "";
}
/**
 * The response body, or null on any failure or a status other than 2xx.
 */
public static byte[]  _request(String _url,String _body) {
java.net.HttpURLConnection _con = null;
try {
_con = (java.net.HttpURLConnection) new java.net.URL(_url).openConnection();
_con.setConnectTimeout(30000);
_con.setReadTimeout(30000);
// A non-null body turns the request into a POST with the text encoded as UTF-8; with a null body
// the connection keeps its default GET.
if (_body != null) {
_con.setRequestMethod("POST");
_con.setDoOutput(true);
_con.getOutputStream().write(_body.getBytes("UTF-8"));
_con.getOutputStream().close();
}
// The same hundreds-digit test is applied: 2xx keeps the body, while a response code of -1 gives 0
// and fails.
if (_con.getResponseCode() / 100 != 2) {
return null;
}
java.io.InputStream _in = _con.getInputStream();
java.io.ByteArrayOutputStream _out = new java.io.ByteArrayOutputStream();
byte[] _buf = new byte[8192];
// The whole body is buffered in memory before it is returned.
for (int _n; (_n = _in.read(_buf)) > 0; ) {
_out.write(_buf, 0, _n);
}
_in.close();
return _out.toByteArray();
} catch (Exception e) {
anywheresoftware.b4a.keywords.Common.Log(_url + ": " + e);
return null;
} finally {
// The connection is released on every path, including the early null return.
if (_con != null) {
_con.disconnect();
}
}
}
}

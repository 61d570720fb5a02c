/*
 * Runs a single file download as an Android service, on a background thread. Each start takes the
 * current _url and _target and resets the job state. A worker thread then streams the HTTP
 * response into that stream. The outcome is posted back to the main thread, which records it and
 * calls syncdataserv's FileDownloadFinished with the address. Callers must set _url and _target
 * before starting the service, because service_start reads them immediately.
 */
package androidapp.tomorrowsworld.org;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Downloads one media file: _url is streamed into _target as it is read, so the file grows on disk
 * while main shows the progress from its size. _jobstatus stays _status_working until the target is
 * closed and _donesuccessfully is set; then syncdataserv's FileDownloadFinished gets the address.
 */
public class downloadservice extends Service {
    static downloadservice mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return downloadservice.class;
    }

    @Override
    public void onCreate() {
        mostCurrent = this;
        // processBA is built only on the first creation in the process; later creations reuse it,
        // so the static job state survives a restart of the service.
        if (processBA == null) {
            processBA = new BA(this, null, null, "androidapp.tomorrowsworld.org", "androidapp.tomorrowsworld.org.downloadservice");
            try {
                // Runs main's initializeProcessGlobals by reflection so every module's globals,
                // including the status codes below, are set before any event is raised.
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
        BA.LogInfo("** Service (downloadservice) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (downloadservice) Start **");
        processBA.raiseEvent(null, "service_start");
        // START_NOT_STICKY: if Android kills the process, the service is not restarted, so an
        // interrupted download is not resumed.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        BA.LogInfo("** Service (downloadservice) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static String _url = "";
public static anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _target = null;
public static long _contentlength = 0L;
public static boolean _donesuccessfully = false;
public static int _jobstatus = 0;
public static int _status_none = 0;
public static int _status_working = 0;
public static int _status_done = 0;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputilsservice _httputilsservice = null;
public androidapp.tomorrowsworld.org.httputils _httputils = null;
public androidapp.tomorrowsworld.org.detailsactivity _detailsactivity = null;
public androidapp.tomorrowsworld.org.syncdataserv _syncdataserv = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.modtools _modtools = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;
public static String  _process_globals() throws Exception{
_url = "";
_target = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_contentlength = 0L;
_donesuccessfully = false;
_status_none = 0;
// The status codes get their values here, not where they are declared; until this runs, all three
// are 0.
_status_working = 1;
_status_done = 2;
_jobstatus = _status_none;
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
// The address and stream are copied into finals before the thread starts, so a later change to
// _url or _target cannot affect this download or the address reported at its end.
final String _lurl = _url;
final java.io.OutputStream _out = _target.getObject();
// The state is reset on the main thread before the worker exists, so a reader never sees the
// previous job's _status_done while this one runs.
_jobstatus = _status_working;
_donesuccessfully = anywheresoftware.b4a.keywords.Common.False;
_contentlength = 0L;
new Thread(new Runnable() {
public void run() {
final boolean _ok = _download(_lurl,_out);
// The result is handed to the main thread, where the success flag is set before the status becomes
// done and before the callback runs, so the callback sees both.
BA.handler.post(new Runnable() {
public void run() {
try {
_donesuccessfully = _ok;
_jobstatus = _status_done;
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,syncdataserv.getObject(),"FileDownloadFinished",_lurl);
} catch (Exception e) {
// A failing callback is only logged; the status already reads done.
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
 * Copies the response into the target as it arrives and closes the target. True only for a 2xx
 * answer read to its end.
 */
public static boolean  _download(String _lurl,java.io.OutputStream _out) {
java.net.HttpURLConnection _con = null;
try {
_con = (java.net.HttpURLConnection) new java.net.URL(_lurl).openConnection();
_con.setConnectTimeout(30000);
_con.setReadTimeout(30000);
// Integer division keeps the hundreds digit: 206/100 = 2 passes, 304/100 = 3 and 404/100 = 4 fail.
if (_con.getResponseCode() / 100 != 2) {
return false;
}
// The stream API returns -1 when the response has no length header.
_contentlength = _con.getContentLengthLong();
java.io.InputStream _in = _con.getInputStream();
byte[] _buf = new byte[8192];
// The loop ends when read returns -1 at the end of the stream.
for (int _n; (_n = _in.read(_buf)) > 0; ) {
_out.write(_buf, 0, _n);
// Flushing each chunk is what lets the file's size on disk track the progress.
_out.flush();
}
_in.close();
return true;
} catch (Exception e) {
anywheresoftware.b4a.keywords.Common.Log(_lurl + ": " + e);
return false;
} finally {
// The finally block closes the caller's stream on every path, including a non-2xx return, and the
// main-thread callback is still posted afterwards.
try {
_out.close();
} catch (java.io.IOException e) {
anywheresoftware.b4a.keywords.Common.Log(e.toString());
}
if (_con != null) {
_con.disconnect();
}
}
}
}

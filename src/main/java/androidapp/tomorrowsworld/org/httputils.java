package androidapp.tomorrowsworld.org;

import anywheresoftware.b4a.BA;

/**
 * Holds the current HTTP job: its name, its task addresses and, for each address, whether it
 * succeeded and what it returned. httputilsservice runs the job off the main thread; when all its
 * addresses are done, sub _callbackjobdonesub of module _callbackactivity gets the job name.
 */
public class httputils {
private static httputils mostCurrent = new httputils();
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
    public anywheresoftware.b4a.keywords.Common __c = null;
public static String _callbackactivity = "";
public static String _callbackjobdonesub = "";
public static String _job = "";
public static String _postbody = null;
public static boolean _complete = false;
public static anywheresoftware.b4a.objects.collections.List _tasks = null;
public static java.util.HashMap<String, byte[]> _successfulurls = null;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputilsservice _httputilsservice = null;
public androidapp.tomorrowsworld.org.detailsactivity _detailsactivity = null;
public androidapp.tomorrowsworld.org.syncdataserv _syncdataserv = null;
public androidapp.tomorrowsworld.org.downloadservice _downloadservice = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.modtools _modtools = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;
/**
 * Starts a GET job for one address.
 */
public static String  _download(BA _ba,String _jobname,String _url) throws Exception{
// A one-element list with a null body, which means GET.
_startjob(_ba,_jobname,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_url}),(String)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
/**
 * Starts a GET job for every address in the list.
 */
public static String  _downloadlist(BA _ba,String _jobname,anywheresoftware.b4a.objects.collections.List _urls) throws Exception{
_startjob(_ba,_jobname,_urls,(String)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
/**
 * Starts a POST job that sends the text as the request body.
 */
public static String  _poststring(BA _ba,String _jobname,String _url,String _text) throws Exception{
_startjob(_ba,_jobname,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_url}),_text);
return "";
}
/**
 * Only one job runs at a time: the results of the previous job are dropped, and the service runs
 * the new one. A null body means GET.
 */
public static String  _startjob(BA _ba,String _jobname,anywheresoftware.b4a.objects.collections.List _urls,String _body) throws Exception{
_job = _jobname;
_postbody = _body;
_complete = anywheresoftware.b4a.keywords.Common.False;
// The list is held, not copied. The service copies it when it starts.
_tasks = _urls;
// Once this map is replaced, a job still running writes into the old one and its completion is not
// reported.
_successfulurls = new java.util.HashMap<String, byte[]>();
// getObject is static, so this call works through the field even while it holds null.
anywheresoftware.b4a.keywords.Common.StartService(_ba,mostCurrent._httputilsservice.getObject());
return "";
}
public static boolean  _issuccess(BA _ba,String _url) throws Exception{
// A key exists only for an address that answered 2xx and was read to its end.
return _successfulurls.containsKey(_url);
}
/**
 * The response body of the address as text; "" when it did not succeed.
 */
public static String  _getstring(BA _ba,String _url) throws Exception{
if (_issuccess(_ba,_url)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";
 };
// The bytes are decoded as UTF-8 whatever charset the response declared.
return new String(_successfulurls.get(_url),"UTF-8");
}
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getbitmap(BA _ba,String _url) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
_b = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// Requires a successful address, since only those have bytes in the map.
_in.InitializeFromBytesArray(_successfulurls.get(_url),0,_successfulurls.get(_url).length);
_b.Initialize2(_in.getObject());
_in.Close();
return _b;
}
/**
 * Called by httputilsservice on the main thread once every task address is done.
 */
public static String  _jobdone(BA _ba) throws Exception{
// Set before the callback, so the callback already sees the job as complete.
_complete = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubNew2(_ba,_callbackactivity,_callbackjobdonesub,_job);
return "";
}
public static String  _process_globals() throws Exception{
_callbackactivity = "";
_callbackjobdonesub = "";
_job = "";
_postbody = null;
_complete = anywheresoftware.b4a.keywords.Common.False;
_tasks = new anywheresoftware.b4a.objects.collections.List();
_tasks.Initialize();
_successfulurls = new java.util.HashMap<String, byte[]>();
return "";
}
}

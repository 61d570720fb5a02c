/*
 * Static helpers for the app: date conversion between yyyy-MM-dd text, Unix seconds and yyyyMMdd
 * text, SQL string quoting, reading a field from a JSON map keyed by language, month-range labels
 * to short month names, null-to-default coercion, spinner selection by value and swapping "%20"
 * with spaces. Each helper that takes input catches its own exceptions, records the exception as
 * the last one, mostly logs its message, and returns a fallback instead of throwing. The date
 * helpers and the latest-value reader set the shared DateTime date format and leave it set, so
 * DateTime parsing or formatting done afterwards uses their pattern.
 */
package androidapp.tomorrowsworld.org;

import anywheresoftware.b4a.BA;

public class modtools {
private static modtools mostCurrent = new modtools();
public static Object getObject() {
    // This module has no instance object to hand out, so the call always throws.
    throw new RuntimeException("Code module does not support this method.");
}
    public anywheresoftware.b4a.keywords.Common __c = null;
public androidapp.tomorrowsworld.org.main _main = null;
public androidapp.tomorrowsworld.org.httputilsservice _httputilsservice = null;
public androidapp.tomorrowsworld.org.httputils _httputils = null;
public androidapp.tomorrowsworld.org.detailsactivity _detailsactivity = null;
public androidapp.tomorrowsworld.org.syncdataserv _syncdataserv = null;
public androidapp.tomorrowsworld.org.downloadservice _downloadservice = null;
public androidapp.tomorrowsworld.org.secondlayer _secondlayer = null;
public androidapp.tomorrowsworld.org.twshared _twshared = null;
/**
 * Parses a yyyy-MM-dd date to milliseconds and divides by 1000, truncating to whole Unix seconds
 * as text: a parse result of 1577923200000 ms gives "1577923200". Unparseable text ends in the
 * catch and returns "000000000".
 */
public static String  _converttounixdate(BA ba,String _currentdate) throws Exception{
try { 
// The format is process-wide and stays set after return; it must be set here because DateParse
// reads the input with it.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
if (true) return BA.NumberToString((long) (anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_currentdate)/1000.0));
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "000000000";
 };
return "";
}
/**
 * Turns Unix seconds into a yyyyMMdd date string; any failure returns "20000101".
 */
public static String  _convertunixdatetoinversedate(BA ba,long _currentdate) throws Exception{
try { 
anywheresoftware.b4a.keywords.Common.DateTime.Date(_currentdate);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyyMMdd");
// Seconds are multiplied by 1000 because DateTime works in milliseconds: 1577923200 becomes
// 1577923200000 ms before formatting as yyyyMMdd.
if (true) return anywheresoftware.b4a.keywords.Common.DateTime.Date(_currentdate*1000);
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "20000101";
 };
return "";
}
/**
 * Quotes text as an SQL string literal by doubling each single quote and wrapping the result in
 * quotes: it's becomes 'it''s'. A null text throws inside the try and falls through to return "".
 */
public static String  _dsq(BA ba,String _text) throws Exception{
try { 
if (true) return "'"+_text.replace("'","''")+"'";
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
if (true) return "";
return "";
}
/**
 * Returns the leaf value from the first entry of a field map's language list, trying "und" and
 * then "en"; any missing piece gives "".
 */
public static String  _getavaluefromjsonarray(BA ba,Object _jsonarray,String _leaf) throws Exception{
anywheresoftware.b4a.objects.collections.Map _temp = null;
anywheresoftware.b4a.objects.collections.Map _field = null;
anywheresoftware.b4a.objects.collections.List _fields = null;
try { 
if (_jsonarray== null) { 
if (true) return "";
 }else {
// An empty string, or an object whose string form is "[]" such as an empty list, holds no entries,
// so "" is returned before any cast.
if ((BA.ObjectToString(_jsonarray)).equals("")) { 
if (true) return "";
 }else if((BA.ObjectToString(_jsonarray)).equals("[]")) { 
if (true) return "";
 }else {
_temp = new anywheresoftware.b4a.objects.collections.Map();
_field = new anywheresoftware.b4a.objects.collections.Map();
_fields = new anywheresoftware.b4a.objects.collections.List();
// The cast fails for anything other than a map, such as a non-empty list, and the outer catch then
// returns "".
_temp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_jsonarray));
// Field values are keyed by language: "und" first, then "en".
try {
_fields.setObject((java.util.List) (_temp.Get("und")));
// An absent "und" key leaves the list uninitialized rather than throwing, so this check is what
// routes to "en".
if (_fields.IsInitialized()) { 
_field.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(0)));
 }else {
_fields.setObject((java.util.List) (_temp.Get("en")));
if (_fields.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";
 };
_field.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(0)));
 }
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
// Reached when "und" is not a list or its list is empty so Get(0) throws; retries "en" directly,
// and if that fails too returns "".
try {
_fields.setObject((java.util.List) (_temp.Get("en")));
_field.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(0)));
 } 
       catch (Exception ex) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(ex);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
 };
if (true) return BA.ObjectToString(_field.Get(_leaf));
 };
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
return "";
}
/**
 * Like the single-value reader, but scans every entry of the language list and returns the leaf
 * value whose first ten characters parse as the latest yyyy-MM-dd date; any failure returns "".
 */
public static String  _getlatestvaluefromjsonarray(BA ba,anywheresoftware.b4a.objects.collections.Map _jsonarray,String _leaf) throws Exception{
anywheresoftware.b4a.objects.collections.Map _field = null;
anywheresoftware.b4a.objects.collections.List _fields = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _temp = null;
long _dt = 0L;
long _td = 0L;
String _val = "";
String _candidate = "";
try { 
_field = new anywheresoftware.b4a.objects.collections.Map();
_fields = new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_fields.setObject((java.util.List) (_jsonarray.Get("und")));
// Falls back to "en" only when "und" is absent; a "und" value that isn't a list, or an empty list,
// throws and the catch returns "" without trying "en".
if (_fields.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_fields.setObject((java.util.List) (_jsonarray.Get("en")));
if (_fields.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";
 };
_field.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(0)));
 }else {
_field.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(0)));
 };
_val = BA.ObjectToString(_field.Get(_leaf));
// Entry 0 seeds the running latest; a leaf shorter than ten characters makes substring throw, and
// the whole call returns "".
_dt = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_val.substring(0,10));
_temp = new anywheresoftware.b4a.objects.collections.Map();
// Keeps the value whose leading yyyy-MM-dd date is the latest.
{
final int limit = _fields.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_temp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap) (_fields.Get(_i)));
_candidate = BA.ObjectToString(_temp.Get(_leaf));
_td = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_candidate.substring(0,10));
// Strict comparison keeps the earlier entry on equal dates, so revisiting entry 0 in the loop
// changes nothing. Example: "2019-05-01..." then "2020-03-15..." returns the second value.
if (_dt<_td) { 
_val = BA.ObjectToString(_temp.Get(_leaf));
_dt = _td;
 };
 }
};
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
_val = "";
 };
if (true) return _val;
return "";
}
/**
 * Maps a month-range label, by exact match, to the three-letter name of its first month; two
 * labels each lead to "Oct" and to "Jul".
 */
public static String  _monthconverter(BA ba,String _monthrange) throws Exception{
try { 
switch (BA.switchObjectToInt(_monthrange,"October-December","July-September","November-December","October-November","September-October","August-September","July-August","June-July","May-June","April-May","March-April","February-March","January-February")) {
case 0: 
case 3: 
if (true) return "Oct";
 break;
case 1: 
case 6: 
if (true) return "Jul";
 break;
case 2: 
if (true) return "Nov";
 break;
case 4: 
if (true) return "Sep";
 break;
case 5: 
if (true) return "Aug";
 break;
case 7: 
if (true) return "Jun";
 break;
case 8: 
if (true) return "May";
 break;
case 9: 
if (true) return "Apr";
 break;
case 10: 
if (true) return "Mar";
 break;
case 11: 
if (true) return "Feb";
 break;
case 12: 
if (true) return "Jan";
 break;
default: 
// Unlisted labels longer than two characters give their first two characters, e.g. "Summer" gives
// "Su"; shorter ones give "". A null label ends in the catch and returns "".
if (_monthrange.length()>2) { 
if (true) return _monthrange.substring(0,2);
 }else {
if (true) return "";
 };
 break;
}
;
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
return "";
}
/**
 * Converts the value to text, mapping null to "".
 */
public static String  _nullif(BA ba,Object _val) throws Exception{
try { 
if (_val== null) { 
if (true) return "";
 }else {
if (true) return BA.ObjectToString(_val);
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return "";
 };
return "";
}
/**
 * Returns 0 for null or text that isn't a number; otherwise the number cast to int, which
 * truncates toward zero: "3.7" gives 3, "-2.5" gives -2, and a value beyond int range saturates at
 * Integer.MAX_VALUE or MIN_VALUE.
 */
public static int  _nullifnumber(BA ba,Object _val) throws Exception{
try { 
if (_val== null) { 
if (true) return 0;
 }else {
if (anywheresoftware.b4a.keywords.Common.IsNumber(BA.ObjectToString(_val))) { 
if (true) return (int) (BA.ObjectToNumber(_val));
 }else {
if (true) return 0;
 };
 };
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
if (true) return 0;
 };
return 0;
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Selects the spinner item equal to the value; the scan doesn't stop at a match, so with
 * duplicates the last matching index wins, and no match leaves the selection as it was.
 */
public static String  _setspinnertovalue(BA ba,anywheresoftware.b4a.objects.SpinnerWrapper _spinner,String _value) throws Exception{
int _i = 0;
try { 
{
final int limit = _spinner.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
if ((_spinner.GetItem(_i)).equals(_value)) { 
_spinner.setSelectedIndex(_i);
 };
 }
};
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
/**
 * Only "%20" is decoded and other percent escapes stay as they are: "a%20b" becomes "a b". A null
 * string lands in the catch and is returned as is.
 */
public static String  _urlreplace20withspaces(BA ba,String _str) throws Exception{
try { 
if (true) return _str.replace("%20"," ");
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
if (true) return _str;
 };
return "";
}
/**
 * Only spaces are encoded, so "a b" becomes "a%20b" while other characters pass unchanged.
 */
public static String  _urlreplacespaceswith20(BA ba,String _str) throws Exception{
try { 
if (true) return _str.replace(" ","%20");
 } 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
if (true) return _str;
 };
return "";
}
}

/*
 * Shared display settings read from the main module: three lookups turn main._font_size, expected
 * 0 to 3, into text sizes for author, body and title, and a builder makes the background gradient
 * from main._color_scheme and main._odarkcolor. Each call reads those fields directly, so they
 * must be set in the main module first. For each setting 0 to 3 the sizes step up by one from body
 * to author to title.
 */
package androidapp.tomorrowsworld.org;

import anywheresoftware.b4a.BA;

public class twshared {
private static twshared mostCurrent = new twshared();
public static Object getObject() {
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
public androidapp.tomorrowsworld.org.modtools _modtools = null;
/**
 * Setting 0 to 3 gives 4 to 7; any other value gives 4, the setting-0 size.
 */
public static int  _getfontsizeauthor(BA ba) throws Exception{
int _fsz = 0;
switch (BA.switchObjectToInt(mostCurrent._main._font_size,0,1,2,3)) {
case 0: 
_fsz = 4;
 break;
case 1: 
_fsz = 5;
 break;
case 2: 
_fsz = 6;
 break;
case 3: 
_fsz = 7;
 break;
default: 
_fsz = 4;
 break;
}
;
if (true) return _fsz;
return 0;
}
/**
 * Setting 0 to 3 gives 3 to 6; any other value gives 4, the size for setting 1 rather than setting
 * 0.
 */
public static int  _getfontsizebody(BA ba) throws Exception{
int _fsz = 0;
switch (BA.switchObjectToInt(mostCurrent._main._font_size,0,1,2,3)) {
case 0: 
_fsz = 3;
 break;
case 1: 
_fsz = 4;
 break;
case 2: 
_fsz = 5;
 break;
case 3: 
_fsz = 6;
 break;
default: 
_fsz = 4;
 break;
}
;
if (true) return _fsz;
return 0;
}
/**
 * Setting 0 to 3 gives 5 to 8; any other value gives 6, the setting-1 size.
 */
public static int  _getfontsizetitle(BA ba) throws Exception{
int _fsz = 0;
switch (BA.switchObjectToInt(mostCurrent._main._font_size,0,1,2,3)) {
case 0: 
_fsz = 5;
 break;
case 1: 
_fsz = 6;
 break;
case 2: 
_fsz = 7;
 break;
case 3: 
_fsz = 8;
 break;
default: 
_fsz = 6;
 break;
}
;
if (true) return _fsz;
return 0;
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Builds a new top-to-bottom gradient with square corners on each call: scheme 1 runs from gray to
 * light gray RGB(235,235,235), any other scheme from main._odarkcolor to dark gray RGB(68,68,68).
 */
public static anywheresoftware.b4a.objects.drawable.GradientDrawable  _setbackground(BA ba) throws Exception{
anywheresoftware.b4a.objects.drawable.GradientDrawable _gr = null;
int[] _defcolor = null;
_gr = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
_defcolor = new int[2];
;
if (mostCurrent._main._color_scheme==1) { 
_defcolor[0] = anywheresoftware.b4a.keywords.Common.Colors.Gray;
_defcolor[1] = anywheresoftware.b4a.keywords.Common.Colors.RGB(235,235,235);
 }else {
_defcolor[0] = mostCurrent._main._odarkcolor;
_defcolor[1] = anywheresoftware.b4a.keywords.Common.Colors.RGB(68,68,68);
 };
_gr.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"TOP_BOTTOM"),_defcolor);
_gr.setCornerRadius(0f);
if (true) return _gr;
return null;
}
}

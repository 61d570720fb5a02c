/*
 * Applies this layout's general script: sets the scale rate to 0.3, then scales all views in the
 * map by it.
 */
package androidapp.tomorrowsworld.org.designerscripts;

public class LS_orderinfo
{
public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale)
{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
}

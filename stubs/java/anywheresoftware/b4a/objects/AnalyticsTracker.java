// Stand-in for the analytics library's tracker: the analytics service can't be had here, so it logs each call and sends nothing.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class AnalyticsTracker {
    public void Start(BA ba) {
        BA.LogInfo("analytics: start");
    }

    public void Stop(BA ba) {
        BA.LogInfo("analytics: stop");
    }

    public void TrackEvent(BA ba, String category, String action, String label, long value) {
        BA.LogInfo("analytics: " + category + "/" + action + "/" + label + "/" + value);
    }
}

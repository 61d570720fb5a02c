// Stand-in for the B4A runtime's ServiceHelper: the service's link to the runtime.
package anywheresoftware.b4a.objects;

import android.app.Service;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }
}

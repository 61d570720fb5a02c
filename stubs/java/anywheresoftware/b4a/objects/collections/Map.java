// Stand-in for the B4A runtime's Map: a wrapper around a key-value map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.objects.AbsObjectWrapper;

import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<Map.MyMap> {
    /** The map type the wrapper holds, and the type of JSON objects. */
    public static class MyMap extends LinkedHashMap<Object, Object> {
    }

    /** The value of the key, or null when the key is missing. */
    public Object Get(Object key) {
        return getObject().get(key);
    }
}

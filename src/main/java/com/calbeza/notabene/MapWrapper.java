/*
 * Holds a map so it can be parcelled through its companion; one constructor copies into a new
 * HashMap, the other into a new instance of the given class.
 */
package com.calbeza.notabene;

import java.util.HashMap;
import java.util.Map;

@Parcel
public class MapWrapper<K, V> {

    Map<K, V> map;

    public MapWrapper() {

    }

    public MapWrapper(Class cls, Map<K, V> map) {
        try {
            this.map = (Map<K, V>) cls.newInstance();
            this.map.putAll(map);
        }
        catch (InstantiationException | IllegalAccessException e) {
            // If that class cannot be instantiated, map stays null and no entries are copied.
            e.printStackTrace();
        }
    }

    public MapWrapper(Map<K, V> map) {
        this.map = new HashMap<>(map);
    }

    public Map<K, V> getMap() {
        return map;
    }
}

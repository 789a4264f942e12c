/*
 * Holds a list so it can be parcelled through its companion; one constructor copies into a new
 * ArrayList, the other into a new instance of the given class.
 */
package com.calbeza.notabene;

import java.util.ArrayList;
import java.util.List;

@Parcel
public class ListWrapper<T> {

    List<T> list;

    public ListWrapper() {

    }

    public ListWrapper(Class cls, List<T> list) {
        try {
            this.list = (List<T>) cls.newInstance();
            this.list.addAll(list);
        }
        catch (InstantiationException | IllegalAccessException e) {
            // If the class has no accessible no-argument constructor, list stays null and nothing
            // is copied.
            e.printStackTrace();
        }
    }

    public ListWrapper(List<T> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    public List<T> getList() {
        return list;
    }
}

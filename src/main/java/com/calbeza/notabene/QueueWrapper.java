/*
 * Holds a queue so it can be parcelled through its companion; one constructor copies into a new
 * instance of the given class, the other copies a list into a LinkedList in list order.
 */
package com.calbeza.notabene;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@Parcel
public class QueueWrapper<T> {

    Queue<T> queue;

    public QueueWrapper() {

    }

    public QueueWrapper(Class cls, Queue<T> queue) {
        try {
            this.queue = (Queue<T>) cls.newInstance();
            this.queue.addAll(queue);
        }
        catch (InstantiationException | IllegalAccessException e) {
            // If the class cannot be instantiated, queue stays null and nothing is copied.
            e.printStackTrace();
        }
    }

    public QueueWrapper(List<T> list) {
        queue = new LinkedList<>();
        queue.addAll(list);
    }

    public Queue<T> getQueue() {
        return queue;
    }
}

/*
 * A queue that keeps at most limit elements: offering one more drops the oldest.
 */
package com.zenritec.sdk.lib.download.core;

import java.util.LinkedList;

public class LimitQueue<E> {
    private final int limit;
    private final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public synchronized void offer(E e) {
        if (queue.size() >= limit) {
            queue.poll();
        }
        queue.offer(e);
    }

    public int size() {
        return queue.size();
    }

    public Iterable<E> getQueue() {
        return queue;
    }

    public E getLast() {
        return queue.getLast();
    }

    public void clear() {
        queue.clear();
    }
}

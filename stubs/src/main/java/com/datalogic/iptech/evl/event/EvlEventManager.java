package com.datalogic.iptech.evl.event;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.Queue;

/**
 * Stand-in for the EVL engine's event queue: GetEvent hands out the events in order, 0 once drained.
 */
public class EvlEventManager {
    private final long id;
    private final Queue<Integer> events;

    public EvlEventManager(long id, Queue<Integer> events) {
        this.id = id;
        this.events = events;
    }

    public long GetID() {
        return id;
    }

    public int GetEvent() throws EVLException {
        synchronized (events) {
            Integer event = events.poll();
            return event == null ? 0 : event;
        }
    }
}

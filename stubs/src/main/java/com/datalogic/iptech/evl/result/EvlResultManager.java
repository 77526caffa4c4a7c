package com.datalogic.iptech.evl.result;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.Queue;

/**
 * Stand-in for the EVL engine's result queue: GetResult hands out the results in order, null once
 * drained.
 */
public class EvlResultManager {
    private final long id;
    private final Queue<EvlResult> results;

    public EvlResultManager(long id, Queue<EvlResult> results) {
        this.id = id;
        this.results = results;
    }

    public long GetID() {
        return id;
    }

    public EvlResult GetResult() throws EVLException {
        synchronized (results) {
            return results.poll();
        }
    }
}

package com.datalogic.iptech.evl;

import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Stand-in for the EVL scan engine behind MobyDataDecoder: created for one observer, which is told
 * the result manager's id when a result is ready. showLabel puts a label in front of the engine.
 */
public class EvlManager {
    private static final EvlManager INSTANCE = new EvlManager();
    private static final long RESULTS_ID = 1;
    private static final long EVENTS_ID = 2;

    private final Queue<EvlResult> results = new LinkedList<EvlResult>();
    private final Queue<Integer> events = new LinkedList<Integer>();
    private IEvlObserver observer;
    private EvlCommandManager commandManager;

    public static EvlManager getEvlInstance() {
        return INSTANCE;
    }

    /** Puts a label (its EVL symbology and bytes; no bytes: unreadable) in front of the engine. */
    public static void showLabel(int symbology, byte[] data) {
        EvlCommandManager commands;
        synchronized (INSTANCE) {
            commands = INSTANCE.commandManager;
        }
        if (commands != null) {
            commands.see(symbology, data);
        }
    }

    /** 1 when created; 0 while another observer holds the engine. */
    public synchronized int EVLCreate(IEvlObserver observer) throws EVLException {
        if (this.observer != null) {
            return 0;
        }
        this.observer = observer;
        commandManager = new EvlCommandManager(results, new Runnable() {
            @Override
            public void run() {
                IEvlObserver notified;
                synchronized (EvlManager.this) {
                    notified = EvlManager.this.observer;
                }
                if (notified != null) {
                    notified.NotificationCallback(RESULTS_ID);
                }
            }
        });
        return 1;
    }

    public synchronized int EVLDestroy() throws EVLException {
        observer = null;
        commandManager = null;
        synchronized (results) {
            results.clear();
        }
        return 1;
    }

    public synchronized EvlResultManager CreateResultManager(EvlResultRegistrationParams params) {
        return new EvlResultManager(RESULTS_ID, results);
    }

    public synchronized EvlEventManager CreateEventManager(EvlEventRegistrationParams params) {
        return new EvlEventManager(EVENTS_ID, events);
    }

    public synchronized EvlCommandManager GetCommandManager() {
        return commandManager;
    }
}

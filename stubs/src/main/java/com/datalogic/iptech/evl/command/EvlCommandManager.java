package com.datalogic.iptech.evl.command;

import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.utils.EVLException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the EVL engine's commands: the reading phase, the aimer and the properties (set only
 * between OpenConfig and CloseConfig; 152 and 17011 hold the engine's and the decode library's
 * versions). A label seen while the phase is on ends the phase with one result in the engine's
 * 256-byte buffer, and the result manager is notified; an unreadable (empty) label gives none.
 * 1 is success everywhere.
 */
public class EvlCommandManager {
    private final Queue<EvlResult> results;
    private final Runnable resultNotification;
    private final Map<Integer, Integer> properties = new HashMap<Integer, Integer>();
    private boolean phaseOn;
    private boolean aiming;
    private boolean configOpen;
    private byte[] label;
    private int labelSymbology;

    public EvlCommandManager(Queue<EvlResult> results, Runnable resultNotification) {
        this.results = results;
        this.resultNotification = resultNotification;
        properties.put(152, 10203);
        properties.put(17011, 40100);
    }

    /** The engine sees a label (its EVL symbology and bytes). */
    public synchronized void see(int symbology, byte[] data) {
        label = data;
        labelSymbology = symbology;
        decodeLabelInView();
    }

    private void decodeLabelInView() {
        if (!phaseOn || label == null) {
            return;
        }
        byte[] data = label;
        label = null;
        if (data.length > 0) {
            phaseOn = false;
            EvlResult result = new EvlResult();
            result.stringValue = Arrays.copyOf(data, Math.max(256, data.length));
            result.stringLength = data.length;
            result.symbology = labelSymbology;
            synchronized (results) {
                results.add(result);
            }
            resultNotification.run();
        }
    }

    public synchronized int PhaseOn() throws EVLException {
        phaseOn = true;
        decodeLabelInView();
        return 1;
    }

    public synchronized int PhaseOff() throws EVLException {
        phaseOn = false;
        return 1;
    }

    public synchronized int AimStart() throws EVLException {
        aiming = true;
        return 1;
    }

    public synchronized int AimStop() throws EVLException {
        aiming = false;
        return 1;
    }

    public synchronized void OpenConfig() throws EVLException {
        configOpen = true;
    }

    public synchronized void CloseConfig() throws EVLException {
        configOpen = false;
    }

    public synchronized int SetProperty(EvlProperty property) throws EVLException {
        if (!configOpen) {
            return 0;
        }
        properties.put(property.id, property.value);
        return 1;
    }

    public synchronized int SetProperties(EvlProperty[] properties) throws EVLException {
        int result = 1;
        for (EvlProperty property : properties) {
            result = Math.min(result, SetProperty(property));
        }
        return result;
    }

    /** Fills in the value; 0 for a property the engine does not hold. */
    public synchronized int GetProperty(EvlProperty property) throws EVLException {
        Integer value = properties.get(property.id);
        if (value == null) {
            return 0;
        }
        property.value = value;
        return 1;
    }

    public synchronized int GetProperties(EvlProperty[] properties) throws EVLException {
        int result = 1;
        for (EvlProperty property : properties) {
            result = Math.min(result, GetProperty(property));
        }
        return result;
    }
}

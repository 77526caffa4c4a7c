package com.datalogic.iptech.evl;

/**
 * Stand-in for the EVL engine's observer: told the id of the manager (results or events) that has
 * something to fetch.
 */
public interface IEvlObserver {
    void NotificationCallback(long id);
}

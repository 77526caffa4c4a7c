package ru.norrezo.mobileclient.androidscanningmanager.proglove.observable;

/**
 * Java.util.Observable reduced class
 *
 * addObserver() requires Observer<T>.
 *
 * In Observer need to override abstract method update(T observed),
 * which receives the payload already cast to T.
 *
 * notifyObservers() requires Object observed and always notifies,
 * since it marks the observable as changed first.
 */

@SuppressWarnings("unused")
public class Observable<T> extends java.util.Observable {

    /**
     * Registers the inner java.util.Observer wrapper, so removal must pass that same wrapper
     * instance.
     */
    public synchronized void addObserver(Observer<T> observer) {
        super.addObserver(observer.observer);
    }

    @Override
    public void notifyObservers(Object observed) {
        // java.util.Observable skips notifying unless it is marked changed, and it clears the mark
        // after each notify.
        setChanged();
        super.notifyObservers(observed);
    }
}

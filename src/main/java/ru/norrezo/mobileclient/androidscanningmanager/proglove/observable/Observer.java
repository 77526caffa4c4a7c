package ru.norrezo.mobileclient.androidscanningmanager.proglove.observable;

/**
 * <p>An observer relies on the <code>Observable.notifyObservers(Object)</code>
 * method for pushing the data onto the <code>Observer</code>.
 * <p>The <code>observer</code> field is the <code>java.util.Observer</code>
 * registered by <code>Observable<T></code>; it forwards each payload,
 * cast to <code>T</code>, to {@link #update(Object)}.
 */

public abstract class Observer<T> {
    /**
     * There is one wrapper per Observer, created with it and final, so the same instance is always
     * registered.
     */
    public final java.util.Observer observer = new java.util.Observer() {
        @Override
        public void update(java.util.Observable observable, Object observed) {
            // The cast to T is unchecked and cannot fail here. A payload of the wrong type only
            // throws ClassCastException later, where the subclass uses it as T.
            Observer.this.update((T) observed);
        }
    };

    /**
     * @param observed - observed object which is an additional payload, to be
     *                 retrieved at the Observer class scope.
     */
    public abstract void update(T observed);

}

/*
 * Wraps an a_2 so that its get() runs at most once and every later call returns the same object.
 * It uses double-checked locking on a volatile field, with the UNINITIALIZED sentinel, so a null
 * result is cached too.
 */
package providers;

import pc.a_2;

public final class SingletonProvider<T> implements a_2<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile a_2<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public SingletonProvider(a_2<T> provider) {
        this.delegate = provider;
    }

    public static <P extends a_2<T>, T> a_2<T> of(P p) {
        // A provider that is already wrapped is returned as is, so wrapping twice adds no layer.
        if (p instanceof SingletonProvider) {
            return p;
        }
        return new SingletonProvider<>(p);
    }

    @Override // pc.a_2
    public final T get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // If the delegate's get() re-entered this method on the same thread
                    // (synchronized is reentrant) and stored a different value, instance is no
                    // longer the sentinel, and the mismatch throws instead of being overwritten.
                    Object current = this.instance;
                    if (current != uninitialized && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Dropping the delegate lets it be garbage-collected; it is never called again
                    // once instance is set.
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}

/*
 * A plain flag holder: released is false when a PoolableState is created, and only code outside
 * this class changes it.
 */
package app.pool;

/**
 * Release state of a pooled instance, read and set by Pools.FactoryPool.
 */
public final class StateTracker {

    public static final class PoolableState {
        // Set when the instance goes back to its pool, cleared when it is handed out again.
        public boolean released;
    }
}

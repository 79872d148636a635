/*
 * Wraps an androidx Pool so that acquire falls back to a Factory when the pool is empty, and
 * release runs a ResetListener before handing the instance back. Objects implementing Poolable get
 * their state's released flag set on release and cleared on acquire, so the flag tells whether an
 * instance is currently out of the pool.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

public final class Pools {
	public static final ResetListener<Object> NO_OP_LISTENER = new ResetListener<Object>() {
		@Override
		public void reset(Object instance) {
		}
	};

	public interface Poolable {
		StateTracker.PoolableState getPoolableState();
	}

	public interface Factory<T> {
		T create();
	}

	public interface ResetListener<T> {
		void reset(T instance);
	}

	public static final class FactoryPool<T> implements Pool<T> {
		public final Pool<T> pool;
		public final Factory<T> factory;
		public final ResetListener<T> resetListener;

		public FactoryPool(Pool<T> pool,
		            Factory<T> factory,
		            ResetListener<T> resetListener) {
			this.pool = pool;
			this.factory = factory;
			this.resetListener = resetListener;
		}

		@Override
		public boolean release(T instance) {
			if (instance instanceof Poolable)
				((Poolable) instance).getPoolableState().released = true;
			resetListener.reset(instance);
			// Returns the wrapped pool's answer; a SimplePool gives false when it already holds
			// its maximum, and by then the reset and the released flag have run anyway.
			return pool.release(instance);
		}

		@Override
		public T acquire() {
			T result = pool.acquire();
			if (result == null) {
				result = factory.create();
				if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
					result.getClass().toString();
				}
			}
			if (result instanceof Poolable) {
				((Poolable) result).getPoolableState().released = false;
			}
			return result;
		}
	}

	public static FactoryPool create(int size, Factory factory) {
		Pool pool = new SimplePool(size);
		ResetListener resetCallback = NO_OP_LISTENER;
		return new FactoryPool(pool, factory, resetCallback);
	}
}

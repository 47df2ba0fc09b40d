package unnamed;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates a LiveData that computes a value when there are active observers. It can also be invalidated
 * via {@link #refresh()} which will cause the LiveData to re-execute its computation.
 * <p>
 * It always invokes the computation on the executor specified by the constructor.
 *
 * @param <T> The type of the live data.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ComputableLiveData<T> {
    public final Executor executor;
    public final MutableLiveData<T> liveData;

    // invalid true means either we haven't run the computation yet or the latest
    // result is invalidated.
    // invalid false means we've already run the computation after the latest invalidation.
    public AtomicBoolean invalid = new AtomicBoolean(true);
    /**
     * Acts as a lock so compute() runs on only one thread at a time; others skip instead of
     * waiting.
     */
    public AtomicBoolean computing = new AtomicBoolean(false);

    /**
     * Creates a computable live data which is computed when there are active observers.
     * <p>
     * It can also be invalidated via {@link #refresh()} which will cause the LiveData to re-execute
     * its computation.
     *
     * @param executor The executor that is used to run the computation.
     */
    public ComputableLiveData(@NonNull Executor executor) {
        this.executor = executor;
        liveData = new MutableLiveData<T>() {
            @Override
            public void onActive() {
                // Runs whenever an observer becomes active; if nothing was invalidated since the
                // last run, the loop computes and posts nothing.
                executor.execute(computeRunnable);
            }
        };
    }

    /**
     * Creates a computable live data which is computed when there are active observers.
     * <p>
     * It can also be invalidated via {@link #refresh()} which will cause the LiveData to re-execute
     * its computation.
     */
    public ComputableLiveData() {
        // Without an executor, computation runs on the shared IO thread executor.
        this(ArchTaskExecutor.getIOThreadExecutor());
    }

    /**
     * Returns the LiveData managed by this class.
     *
     * @return A LiveData that is controlled by ComputableLiveData.
     */
    @NonNull
    public LiveData<T> getLiveData() {
        return liveData;
    }

    @VisibleForTesting
    public final Runnable computeRunnable = new Runnable() {
        @WorkerThread
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                // compute can happen only in 1 thread but no reason to lock others.
                if (computing.compareAndSet(false, true)) {
                    // as long as it is invalid, keep computing.
                    try {
                        T value = null;
                        // Each pass clears the flag before computing, so refreshes during
                        // compute() cause another pass, and several refreshes post only the last
                        // value.
                        while (invalid.compareAndSet(true, false)) {
                            computed = true;
                            value = compute();
                        }
                        if (computed) {
                            // Posting only when computed avoids sending the initial null when
                            // another thread already held the lock.
                            liveData.postValue(value);
                        }
                    } finally {
                        // release compute lock
                        computing.set(false);
                    }
                }
                // check invalid after releasing compute lock to avoid the following scenario.
                // Thread A runs compute()
                // Thread A checks invalid, it is false
                // Main thread sets invalid to true
                // Thread B runs, fails to acquire compute lock and skips
                // Thread A releases compute lock
                // We've left invalid in set state. The check below recovers.
            } while (computed && invalid.get());
        }
    };

    // invalidation check always happens on the main thread
    @VisibleForTesting
    public final Runnable postRunnable = new Runnable() {
        @MainThread
        @Override
        public void run() {
            // If nothing is observing, the flag still turns invalid and onActive recomputes later.
            final boolean isActive = liveData.hasActiveObservers();
            if (invalid.compareAndSet(false, true)) {
                if (isActive) {
                    executor.execute(computeRunnable);
                }
            }
        }
    };

    /**
     * Invalidates the LiveData.
     * <p>
     * When there are active observers, this will trigger a call to {@link #compute()}.
     */
    public void refresh() {
        // Safe to call from any thread; the invalidation itself always happens on the main thread.
        ArchTaskExecutor.getInstance().executeOnMainThread(postRunnable);
    }

    /**
     * Called when the data is computed.
     *
     * @return The computed data.
     */
    @WorkerThread
    public abstract T compute();
}

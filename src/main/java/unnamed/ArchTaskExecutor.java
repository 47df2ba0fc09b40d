package unnamed;

import android.arch.core.executor.DefaultTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * Singleton task executor that forwards all work to a replaceable delegate.
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ArchTaskExecutor extends TaskExecutor {

    /**
     * Both static executors look up the singleton on each call, so a later setDelegate applies to
     * them too.
     */
    @NonNull
    public static final Executor sMainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };

    @NonNull
    public static final Executor sIOThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(command);
        }
    };

    @NonNull
    public TaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();
    @NonNull
    public TaskExecutor mDelegate = mDefaultTaskExecutor;

    /**
     * volatile so other threads see a fully constructed instance from the unlocked check in
     * getInstance().
     */
    public static volatile ArchTaskExecutor sInstance;

    /**
     * Returns an instance of the task executor.
     *
     * @return The singleton ArchTaskExecutor.
     */
    @NonNull
    public static ArchTaskExecutor getInstance() {
        // Fast path: no locking once the instance exists.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            // Checked again under the lock because another thread may have created the instance in
            // between.
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    /**
     * Executor that runs a task on the main thread.
     */
    @NonNull
    public static Executor getMainThreadExecutor() {
        return sMainThreadExecutor;
    }

    /**
     * Executor that runs on a disk IO thread.
     *
     * @return The {@link Executor}.
     */
    @NonNull
    public static Executor getIOThreadExecutor() {
        return sIOThreadExecutor;
    }

    /**
     * Sets a delegate to handle task execution requests.
     * <p>
     * You can reset to the default implementation by passing {@code null}.
     *
     * @param taskExecutor The task executor to handle the execution or {@code null} to reset
     *                     it to the default implementation.
     */
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        // Null restores the default, so mDelegate never becomes null through this setter.
        mDelegate = taskExecutor == null ? mDefaultTaskExecutor : taskExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }
}

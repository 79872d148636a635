/*
 * Callable that does work only when its flag is set: it builds an x_2 from the given z and e and
 * runs a g_2, built from that x_2, the z's executor l and a new TaskCompletionSource, on that same
 * executor. It returns null in both cases, and it does not keep the task from the completion
 * source.
 */
package crashreporting;

import androidx.emoji2.text.g_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import h7.m0_2;
import h7.x_2;
import h7.z;

import o7.e;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ReportTaskCallable implements Callable {
    public final boolean enabled;
    public final z core;
    public final e settings;

    public ReportTaskCallable(boolean enabled, z core, e settings) {
        this.enabled = enabled;
        this.core = core;
        this.settings = settings;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        if (this.enabled) {
            z core = this.core;
            // getClass() here serves as a null check: a null core throws NullPointerException
            // before anything is queued.
            core.getClass();
            e settings = this.settings;
            x_2 reportTask = new x_2(core, settings);
            ExecutorService executorService = m0_2.a;
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
            Executor executor = core.l;
            executor.execute(new g_2(4, reportTask, executor, taskCompletionSource));
            taskCompletionSource.getTask();
        }
        return null;
    }
}

/*
 * Blocks the calling thread until a task reaches an end state, then turns that state into a return
 * value or an exception. If task.a() already holds, the outcome is read at once; otherwise one
 * latch-backed listener is registered for all three callback kinds on h.b and the thread waits on
 * it. The outcome is read only after the latch is released.
 */
package com.google.android.gms.e;

import com.google.android.gms.common.internal.z;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class i {
    public static <TResult> TResult a(f<TResult> task) throws InterruptedException, ExecutionException {
        z.a();
        z.a(task, "Task must not be null");
        if (task.a()) {
            return i.b(task);
        }
        // One object serves as all three listeners, so whichever callback fires first releases the
        // wait.
        a taskCallbacks = new a();
        i.a(task, taskCallbacks);
        // There is no timeout, so this can wait indefinitely; an interrupt surfaces as
        // InterruptedException.
        taskCallbacks.b();
        return i.b(task);
    }

    private static void a(f<?> task, b taskCallbacks) {
        task.a(h.b, (d)taskCallbacks);
        task.a(h.b, (c)taskCallbacks);
        // The fully qualified name is needed because the nested class a hides the package-level
        // interface a.
        task.a(h.b, (com.google.android.gms.e.a)taskCallbacks);
    }

    private static <TResult> TResult b(f<TResult> task) throws ExecutionException {
        // Checks run in order: task.b() returns task.d(), task.c() throws CancellationException,
        // and anything else wraps task.e() in ExecutionException.
        if (task.b()) {
            return task.d();
        }
        if (task.c()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.e());
    }

    /**
     * Merging the three listener interfaces lets one instance be passed to each registration
     * overload.
     */
    interface b
    extends com.google.android.gms.e.a,
    c,
    d<Object> {
    }

    // Releases the waiting thread once the task completes, fails or is canceled.
    private static final class a
    implements b {
        /**
         * With a count of 1, the first callback opens the latch and later calls have no further
         * effect.
         */
        private final CountDownLatch a = new CountDownLatch(1);

        @Override
        public final void a() {
            this.a.countDown();
        }

        @Override
        public final void a(Exception exception) {
            this.a.countDown();
        }

        @Override
        public final void a(Object object) {
            this.a.countDown();
        }

        public final void b() throws InterruptedException {
            this.a.await();
        }
    }

}

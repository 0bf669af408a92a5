/*
 * Checks the result, failure, cancellation and main-thread refusal that the tests expect from i.a.
 * TinyTask serves as the task, and a second thread does the waiting. The test thread completes a
 * task only after the waiter has registered three listeners, so the wait is really under way. What
 * the waiting thread gets back, thrown exceptions included, returns as a value through a
 * FutureTask.
 */
package com.google.android.gms.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskAwaitTest {

    /** A task as a library caller writes one: completed by hand, listeners run on their executor. */
    static final class TinyTask extends f<String> {
        /**
         * Each entry hands its call to the executor that was given when it was added.
         */
        private final List<Runnable> listeners = new ArrayList<>();
        private boolean done, canceled;
        private String result;
        private Exception failure;

        synchronized int listenerCount() {
            return listeners.size();
        }

        synchronized void complete(String result, Exception failure, boolean canceled) {
            this.result = result;
            this.failure = failure;
            this.canceled = canceled;
            done = true;
            // Runs every registered listener while holding the task's lock, after the final state
            // has been set.
            for (Runnable listener : listeners) {
                listener.run();
            }
        }

        private synchronized f<String> listen(Executor executor, Runnable call) {
            Runnable listener = () -> executor.execute(call);
            listeners.add(listener);
            // A listener added after completion runs at once, so a late listener still sees the
            // outcome.
            if (done) {
                listener.run();
            }
            return this;
        }

        public synchronized boolean a() {
            return done;
        }

        public synchronized boolean b() {
            // Success needs completion with neither cancellation nor a failure.
            return done && !canceled && failure == null;
        }

        public synchronized boolean c() {
            return canceled;
        }

        public synchronized String d() {
            return result;
        }

        public synchronized Exception e() {
            return failure;
        }

        public f<String> a(Executor executor, d<? super String> listener) {
            // Each of the three listener kinds fires only for its own outcome: the first gets the
            // result on success, the second gets the failure, and the third gets a call on
            // cancellation.
            return listen(executor, () -> { if (b()) listener.a(d()); });
        }

        public f<String> a(Executor executor, c listener) {
            return listen(executor, () -> { if (e() != null) listener.a(e()); });
        }

        public f<String> a(Executor executor, a listener) {
            return listen(executor, () -> { if (c()) listener.a(); });
        }
    }

    /** Calls i.a on another thread (the test thread is the main one); gives its result or what it threw. */
    private static FutureTask<Object> awaitElsewhere(TinyTask task) {
        // Exceptions are returned rather than thrown, so get() gives them back as the value for
        // the instanceof checks.
        FutureTask<Object> waiter = new FutureTask<>(() -> {
            try {
                return i.a(task);
            } catch (Exception e) {
                return e;
            }
        });
        new Thread(waiter, "waiter").start();
        return waiter;
    }

    /** Waits until the waiter has added its listeners, so it is really waiting on the task. */
    private static void untilListening(TinyTask task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Three is the number of listeners the tests expect the waiter to register before
        // completion; polling every 5 ms fails after 10 seconds.
        while (task.listenerCount() < 3) {
            assertTrue("waiter never listened", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void awaitReturnsResultCompletedOnAnotherThread() throws Exception {
        TinyTask task = new TinyTask();
        FutureTask<Object> waiter = awaitElsewhere(task);
        untilListening(task);
        // Completed only after the waiter is listening, so the result must reach it through a
        // listener.
        task.complete("done", null, false);
        assertEquals("done", waiter.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void awaitReportsFailureCancelAndRefusesMainThread() throws Exception {
        TinyTask failing = new TinyTask();
        FutureTask<Object> waiter = awaitElsewhere(failing);
        untilListening(failing);
        Exception boom = new IllegalStateException("boom");
        failing.complete(null, boom, false);
        Object thrown = waiter.get(10, TimeUnit.SECONDS);
        assertTrue(thrown instanceof ExecutionException);
        // The expected ExecutionException wraps the very exception the task failed with.
        assertSame(boom, ((ExecutionException) thrown).getCause());

        TinyTask canceled = new TinyTask();
        // Cancelled before the wait starts, so there is no need to wait for listeners.
        canceled.complete(null, null, true);
        assertTrue(awaitElsewhere(canceled).get(10, TimeUnit.SECONDS) instanceof CancellationException);

        TinyTask done = new TinyTask();
        done.complete("done", null, false);
        try {
            // Even a task that has already succeeded is expected to be refused with
            // IllegalStateException when waited on from the main thread.
            i.a(done);
            fail("i.a ran on the main thread");
        } catch (IllegalStateException refused) {
        }
    }
}

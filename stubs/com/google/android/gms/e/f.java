package com.google.android.gms.e;

import java.util.concurrent.Executor;

/**
 * Stand-in for the tasks library's Task: an operation that completes with a result, a failure or a
 * cancel. Listeners added with a(Executor, ...) run on that executor when it completes.
 */
public abstract class f<TResult> {

    /** Whether the task has completed (successfully, with a failure, or canceled). */
    public abstract boolean a();

    /** Whether the task completed successfully. */
    public abstract boolean b();

    /** Whether the task was canceled. */
    public abstract boolean c();

    /** The result of a successful task. */
    public abstract TResult d();

    /** The failure of a failed task, else null. */
    public abstract Exception e();

    public abstract f<TResult> a(Executor executor, d<? super TResult> listener);

    public abstract f<TResult> a(Executor executor, c listener);

    public abstract f<TResult> a(Executor executor, a listener);
}

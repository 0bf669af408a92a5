package com.google.android.gms.e;

import java.util.concurrent.Executor;

/** Stand-in for the tasks library's TaskExecutors: b runs each command at once on the calling thread. */
public final class h {
    public static final Executor b = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private h() {
    }
}

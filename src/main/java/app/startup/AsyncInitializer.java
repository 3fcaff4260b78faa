/*
 * Loading the class creates the sole instance, which submits DispatchCallable id 0 to a
 * single-thread executor; initFuture later yields its Boolean result.
 */
package app.startup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncInitializer {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final AsyncInitializer INSTANCE = new AsyncInitializer();
    public Future initFuture;

    private AsyncInitializer() {
        DispatchCallable task = new DispatchCallable(this, 0);
        initFuture = executor.submit(task);
    }
}

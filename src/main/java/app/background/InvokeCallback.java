/*
 * Function0 adapter that calls the dispatcher with null and returns Unit, whichever kind it holds.
 */
package app.background;

import app.telrenor.CallbackDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeCallback implements Function0 {
    /**
     * Only 0 has its own case; every other value falls through to default, which behaves the same
     * way.
     */
    public final int kind;
    public final CallbackDispatcher callback;

    public InvokeCallback(CallbackDispatcher callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Every kind invokes the callback with null.
        switch (kind) {
            case 0: {
                ProjectExportUtil util = ProjectExportUtil.INSTANCE;
                callback.invoke(null);
                return Unit.INSTANCE;
            }
            default: {
                ProjectExportUtil util = ProjectExportUtil.INSTANCE;
                callback.invoke(null);
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Immutable pair that keeps a coroutine Job together with an arbitrary value, which may be null.
 */
package app.belrinix;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public final class JobHolder {
    public final Job job;
    public final Object value;

    public JobHolder(@NotNull Job job, Object obj) {
        this.job = job;
        this.value = obj;
    }
}

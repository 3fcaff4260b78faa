/*
 * Coroutine body that reads the JSON file named by the fragment's infoFileName inside the folder
 * path and returns it, parsed by Gson, as a ResultPair. It never suspends, so the read happens on
 * whatever dispatcher launches it.
 */
package renrozo;

import app.invitation.model.ResultPair;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadJsonConfig extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final String path;
    public final AiZenvinoFragment owner;

    public ReadJsonConfig(String path, AiZenvinoFragment aIZenviNoFragment, Continuation<? super ReadJsonConfig> continuation) {
        super(2, (Continuation) continuation);
        this.path = path;
        this.owner = aIZenviNoFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReadJsonConfig(this.path, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ReadJsonConfig) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            String path = this.path;
            kotlin.ResultKt.throwOnFailure(result);
            // path is the parent folder; infoFileName is read from the fragment on each run.
            File file = new File(path, this.owner.infoFileName);
            // The reader is closed whether parsing returns or fails.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                return new Gson().fromJson(bufferedReader, ResultPair.class);
            }
        } catch (Throwable thrown) {
            // Any failure, including a failed incoming result, a missing file or malformed JSON,
            // is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the reader without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

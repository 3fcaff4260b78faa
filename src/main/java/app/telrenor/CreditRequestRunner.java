/*
 * Suspend lambda whose result is the parsed generator info, or the thrown exception when the file
 * is missing or unreadable. The folder is fixed at construction, while the file name is read from
 * the template fragment only when the body runs.
 */
package app.telrenor;

import eltetia.model.DesignerGeneratorInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that reads owner.fileName from directory and parses it as DesignerGeneratorInfo with
 * Gson.
 */
public final class CreditRequestRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String directory;
    public final ElteTiaTemplateFragment owner;

    public CreditRequestRunner(String dir, ElteTiaTemplateFragment owner, Continuation<? super CreditRequestRunner> continuation) {
        // Arity 2 matches the scope-and-continuation pair that invoke receives.
        super(2, (Continuation) continuation);
        this.directory = dir;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CreditRequestRunner(this.directory, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call makes a fresh copy tied to the given continuation, so one instance can be
        // launched more than once, and the body runs at once with Unit as the resume value.
        return ((CreditRequestRunner) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            String fileName = this.owner.fileName;
            String dir = this.directory;
            File file = new File(dir, fileName);
            // The reader is closed after parsing; a missing file throws FileNotFoundException,
            // which passes out unchanged.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                return new Gson().fromJson(bufferedReader, DesignerGeneratorInfo.class);
            }
        } catch (Throwable throwable) {
            throw exception(throwable);
        }
    }

    /**
     * Casting to the type parameter lets a checked exception such as IOException be rethrown
     * unwrapped without being declared. The RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException exception(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.garnobex;

import app.telrenor.SingleTargetCallbackDispatcher;
import app.background.FaceDetectionHelper;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.quaverio.QuaveRioActionFunction;
import kotlin.ResultKt;

import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment;
import com.google.mlkit.vision.face.FaceDetector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * FaceDetectCoroutine is a coroutine body that closes any previous face detector
 * and starts face detection with callbacks bound to the StyleToolSubFragment.
 */
public final class FaceDetectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed to detectFaces unchanged.
     */
    public final String text;
    public final StyleToolSubFragment fragment;

    /**
     * Constructs a new FaceDetectCoroutine instance.
     *
     * @param text The input passed to face detection.
     * @param fragment A reference to the current StyleToolSubFragment instance.
     * @param continuation The completion continuation callback.
     */
    public FaceDetectCoroutine(String text, StyleToolSubFragment fragment,
                               Continuation<? super FaceDetectCoroutine> continuation) {
        // Arity 2 matches invoke(scope, continuation).
        super(2, (Continuation) continuation);
        this.text = text;
        this.fragment = fragment;
    }


    @Override
    public Continuation create(Object value, Continuation completation) {
        // The input value is ignored; every new instance reuses the same text and fragment.
        return new FaceDetectCoroutine(text, fragment, completation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Each call creates a new instance, so one run does not share coroutine state with
        // another.
        return ((FaceDetectCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }


    /**
     * Closes the existing face detector and starts face detection
     * with callbacks for success and failure.
     *
     * @param result The result from the coroutine suspension.
     * @return Unit.
     */
    @Override
    public Object invokeSuspend(Object result) {
        // Rethrows a failure that was passed in before any detection work starts.
        ResultKt.throwOnFailure(result);

        FaceDetectionHelper detectionHelper = FaceDetectionHelper.INSTANCE;

        // Release any existing face detector instance
        detectionHelper.getClass();
        // Closes the shared detector before the next detection, so two runs do not hold one open
        // at the same time.
        FaceDetector faceDetector = FaceDetectionHelper.faceDetector;
        if (faceDetector != null) {
            // Closing the detector does not clear the field; the field is read again on the next
            // run.
            faceDetector.close();
        }

        // Trigger face detection and provide callbacks for success and failure
        detectionHelper.detectFaces(
                text,
                null,
                (kotlin.jvm.functions.Function2) new QuaveRioActionFunction(fragment, 2),
                new SingleTargetCallbackDispatcher(fragment, 8)
        );

        // Returns as soon as detection is started; its results arrive through the two callbacks.
        return Unit.INSTANCE;
    }
}

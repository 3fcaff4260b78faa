/*
 * Applies one cutout result to the describe fragment's description info and refreshes its UI;
 * ResultCollector runs it through withContext on the main dispatcher. The cutout file is always
 * stored, and the saved bitmap file sets both the image Uri and the crop cutout file. Then the
 * surface visibility and credit button are refreshed and the style tool is dismissed.
 */
package app.telrenor;

import android.net.Uri;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment;
import eltetia.model.DesignerDescriptionInfo;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SaveOutputJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ElteTiaDescribeFragment fragment;
    public final File sourceFile;
    public final File outputFile;

    /**
     * file is the cutout file and fileObj the cached bitmap file, which may be null.
     */
    public SaveOutputJob(ElteTiaDescribeFragment fragment, File file, File fileObj, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.sourceFile = file;
        this.outputFile = fileObj;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveOutputJob(this.fragment, this.sourceFile, this.outputFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveOutputJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ElteTiaDescribeFragment fragment = this.fragment;
        DesignerDescriptionInfo designerDescriptionInfo = fragment.getDescriptionInfo();
        designerDescriptionInfo.setCutoutFile(this.sourceFile);
        File file = this.outputFile;
        // Uri.fromFile throws on a null file, so the image Uri is only set when a bitmap was saved.
        if (file != null) {
            designerDescriptionInfo.setImageUri(Uri.fromFile(file));
        }
        // Runs even when the bitmap file is null, passing null on to the description info.
        fragment.getDescriptionInfo().setCropCutoutFile(file);
        fragment.updateSurfaceVisibility();
        fragment.updateCreditButton(false);
        fragment.getStyleToolController().dismissAllowingStateLoss();
        return Unit.INSTANCE;
    }
}

/*
 * Collects cutout results. A returned bitmap is saved as a PNG in the cache, and when a cutout
 * file exists the describe fragment is updated with both files on the main dispatcher.
 */
package app.telrenor;

import android.graphics.Bitmap;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment;

import app.background.BitmapUtils;

public final class ResultCollector implements FlowCollector {
    public final ElteTiaDescribeFragment fragment;

    public ResultCollector(ElteTiaDescribeFragment fragmentObj) {
        this.fragment = fragmentObj;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        BitmapUtils.CutoutResult cutoutResult = (BitmapUtils.CutoutResult) value;
        File file = null;
        Bitmap bitmap = cutoutResult.getBitmap();
        if (bitmap != null) {
            // Names the PNG by the current time in milliseconds, e.g. 1234567.png.
            String fileName = System.currentTimeMillis() + ".png";
            BitmapUtils.INSTANCE.getClass();
            file = BitmapUtils.saveToCache(bitmap, fileName);
        }
        File cutoutFile = cutoutResult.getCutoutFile();
        // Without a cutout file the result is dropped and nothing on screen changes, even if a
        // bitmap was just saved.
        if (cutoutFile == null) {
            return Unit.INSTANCE;
        }
        Object withContext = BuildersKt.withContext(Dispatchers.getMain(), new SaveOutputJob(this.fragment, cutoutFile, file, (Continuation) null), continuation);
        // Returning the suspended marker passes the suspension up to the flow, which resumes
        // collection once the main-thread update finishes.
        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return withContext;
        }
        return Unit.INSTANCE;
    }
}

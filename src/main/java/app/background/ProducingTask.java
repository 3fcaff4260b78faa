/*
 * Deferred call that starts project production through ProjectExportUtil.startProduction when
 * invoked. It passes along the activity, container view, project item, file type, output file,
 * function and dispatcher captured at construction. Nothing runs until invoke, so it can be handed
 * to code that expects a Function0 and triggered later. Each invoke starts a new production with
 * the same arguments and returns Unit.
 */
package app.background;

import android.view.ViewGroup;

import app.telrenor.CallbackDispatcher;

import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.activity.ProducingActivity;
import com.torletro.videoaddesigner.editing.project.ProjectItem;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProducingTask implements Function0 {

    public final int kind;
    public final ProjectItem item;
    public final FragmentActivity fragment;
    /**
     * Holds the output FileType, which is passed on as the fourth argument of startProduction.
     */
    public final ProducingActivity.FileType listener;
    public final File file;
    public final ViewGroup group;
    public final Function1 function;
    public final CallbackDispatcher callback;

    /**
     * The constructor's parameter order differs from startProduction's: group comes before item
     * here, and kind comes last.
     */
    public ProducingTask(
            FragmentActivity fragment,
            ViewGroup group,
            ProjectItem item,
            ProducingActivity.FileType listener,
            File file,
            Function1 function1,
            CallbackDispatcher callback,
            int kind
    ) {
        this.kind = kind;
        this.fragment = fragment;
        this.group = group;
        this.item = item;
        this.listener = listener;
        this.file = file;
        this.function = function1;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Every kind starts the same production.
        switch (kind) {
            case 0:
                ProjectExportUtil.INSTANCE.startProduction(
                        fragment,
                        group,
                        item,
                        listener,
                        file,
                        function,
                        callback
                );
                return Unit.INSTANCE;
            default:
                ProjectExportUtil.INSTANCE.startProduction(
                        fragment,
                        group,
                        item,
                        listener,
                        file,
                        function,
                        callback
                );
                return Unit.INSTANCE;
        }
    }

}

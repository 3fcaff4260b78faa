package app.launcher;

import androidx.fragment.app.FragmentActivity;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.pip.SceneEditor;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * After a long video was trimmed and cropped: saves the new project with the trimmed clip as
 * scene 0's main clip, then opens it in the editor on the main thread.
 */
public final class ProjectOpener
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SceneEditor sceneEditor;
    public final MovieEffectClip effectClip;
    public final FragmentActivity activity;
    public final MediaInfoDialog owner;
    public final String projectPath;

    public ProjectOpener(SceneEditor sceneEditor, MovieEffectClip effectClip, FragmentActivity activity, MediaInfoDialog owner, String projectPath, Continuation<? super ProjectOpener> continuation) {
        super(2, (Continuation) continuation);
        this.sceneEditor = sceneEditor;
        this.effectClip = effectClip;
        this.activity = activity;
        this.owner = owner;
        this.projectPath = projectPath;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ProjectOpener(this.sceneEditor, this.effectClip, this.activity, this.owner, this.projectPath, continuation);
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ProjectOpener) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // As for a short clip: saved once so the template scene exists on disk, then again after
        // the clip replaces sub item 0.
        ProjectManager.instance.saveProjectFile(this.sceneEditor, this.activity);
        this.sceneEditor.replaceSubItem(this.effectClip, 0, false);
        ProjectManager.instance.saveProjectFile(this.sceneEditor, this.activity);
        this.activity.runOnUiThread(() -> MediaInfoDialog.Companion.openProjectEditor(this.owner, this.activity, this.projectPath));
        return Unit.INSTANCE;
    }
}

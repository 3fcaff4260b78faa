/*
 * Coroutine body that turns a try-on result image into a new editor project. It builds a project
 * from a default template and saves it, then places the image as a picture-in-picture clip
 * spanning the first scene. It saves again and returns the path of the project's project.json.
 * When the result has no local path it creates nothing and returns null, and it runs straight
 * through without suspending.
 */
package bratevex.ui;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.bratevex.data.TryOnResult;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.FileUtils;
import app.pip.SceneEditor;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import util.PathUtils;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class TryOnProjectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TryOnResult tryOnResult;
  public final TryOnResultsFragment fragment;

  /**
   * Arity 2 matches the scope and continuation invoke; the fragment supplies the activity used for
   * saving, and the result supplies the image path and size.
   */
  public TryOnProjectCoroutine(TryOnResultsFragment tryOnResultsFragment, TryOnResult tryOnResult, Continuation<? super TryOnProjectCoroutine> continuation) {
    super(2, (Continuation) continuation);
    this.fragment = tryOnResultsFragment;
    this.tryOnResult = tryOnResult;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new TryOnProjectCoroutine(this.fragment, this.tryOnResult, continuation);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((TryOnProjectCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the coroutine was resumed with a failure instead of going on to build the
    // project.
    ResultKt.throwOnFailure(obj);
    TryOnResultsFragment fragment = this.fragment;
    TryOnResult result = this.tryOnResult;
    String localPath = result.getLocalPath();
    String projectPath = null;
    if (localPath != null) {
      // A 1920×1080 image picks TAR_16_9, a 1080×1920 image picks TAR_9_16, and a square one picks
      // TAR_1_1.
      int width = result.getWidth();
      int height = result.getHeight();
      // Pick the template aspect ratio matching the result image orientation
      APPTemplateParser.AspectRatio ratio = width > height ? APPTemplateParser.AspectRatio.TAR_16_9
          : height > width ? APPTemplateParser.AspectRatio.TAR_9_16 : APPTemplateParser.AspectRatio.TAR_1_1;
      ProjectItem item = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), ratio);
      item.setPhotoToolProject(false);
      // Each project gets a newly generated id as its name, and that name later locates its folder
      // for the returned path.
      item.setProjectName(ProjectManager.generateProjectId());
      item.setSmbType("image");
      item.setFromCreateBlank(true);
      item.setProjectDirty(true);
      SceneEditor editor = new SceneEditor(item, null);
      ProjectManager manager = ProjectManager.instance;
      // The first save writes the template project before any clip is added.
      manager.saveProjectFile(editor, fragment.getActivity());
      String mimeType = FileUtils.getMimeType(new File(localPath), "");
      TimelinePiPClip clip = new TimelinePiPClip(localPath, mimeType, 0, 0, 0);
      clip.setInTimeUs(0L);
      // The out time is the duration of scene 0 built from the editor, so the image lasts exactly
      // that scene.
      clip.setOutTimeUs(editor.buildSceneItem(0, false, true).getSceneDuration());
      clip.updateDuration();
      MovieEffectClip effectClip = new MovieEffectClip();
      effectClip.setTimelineClip(clip);
      effectClip.setBeginUs(0L);
      // The effect starts at zero and ends at the clip's duration as recomputed by updateDuration.
      effectClip.setEndUs(clip.getDurationUs());
      ExtraProjectInfo.ClipExtraInfo info = new ExtraProjectInfo.ClipExtraInfo();
      info.setSourceFilePath(localPath);
      editor.addSubItem(0, effectClip, info, null, true);
      // The second save stores the project again now that it holds the clip.
      manager.saveProjectFile(editor, fragment.getActivity());
      projectPath = PathUtils.join(manager.getProjectFolder(item.getProjectName()), File.separator, "project.json");
    }
    return projectPath;
  }
}

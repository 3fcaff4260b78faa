/*
 * Lists the scenes of a SceneEditor as RecyclerView cards sized from an outer view's height and
 * the project's aspect ratio. Each card shows a thumbnail decoded from a file, while title scenes
 * instead show a colored card whose label takes its font from the first TextClip found in a scene.
 * Each bound item gets a SceneClickListener that reads this adapter's public fields (clickEnabled,
 * sceneProvider, timeline, thumbnailCache, callbackRef) when tapped. The item count follows the
 * scene count of the timeline editor.
 */
package app.addscene2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.addscene.WeakSceneView;
import app.binding.AddSceneItemBinding;
import app.pip.SceneEditor;
import app.templatexml.AppTemplate;
import app.thumbnail.ProjectThumbnailManager;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.lang.ref.WeakReference;

/**
 * Adapter for Select Scene
 */
public class AddSceneAdapter extends RecyclerView.Adapter {
    /**
     * Held weakly so the adapter does not keep the callback alive; SceneClickListener checks it
     * for null before calling it.
     */
    public final WeakReference callbackRef;
    public final SceneEditor timeline;
    public final ProjectThumbnailManager thumbnailCache;
    public final ToolListenerSceneProvider sceneProvider;
    public final WeakSceneView holder;
    /**
     * Position shown with the selection indicator; -1 matches no position, so nothing is marked.
     */
    public int selectedPosition = -1;
    /**
     * Read by SceneClickListener, which ignores taps while this is false.
     */
    public boolean clickEnabled = true;

    public AddSceneAdapter(SceneEditor sceneEditor, ToolListenerSceneProvider sceneProvider, WeakSceneView outerView, AddSceneCallback addSceneCallback, String projectId) {
        this.timeline = sceneEditor;
        this.sceneProvider = sceneProvider;
        this.holder = outerView;
        this.callbackRef = new WeakReference(addSceneCallback);
        this.thumbnailCache = ProjectThumbnailManager.forProject(projectId);
    }

    /**
     * Apply font style of project to label
     */
    public final void applyTitleFont(TextView label) {
        ToolListenerSceneProvider provider = sceneProvider;
        SceneEditor editor = provider.getSceneEditor();
        ProjectItem item = editor.projectItem;
        MovieEffectClip mainItem = null;
        SceneItem sceneItem;
        if (item != null) {
            // Projects created from blank read their title style from scene 1, others from scene
            // 0.
            int sceneIndex = item.isFromCreateBlank() ? 1 : 0;
            sceneItem = timeline.buildSceneItem(sceneIndex, false, false);
        } else {
            sceneItem = null;
        }

        //find text clip
        label0:
        {
            // The labelled block lets the loop exit early with mainItem holding the first sub item
            // whose clip is a TextClip; if the loop ends without a match, or there is no scene
            // item, mainItem is reset to null and the label keeps its font.
            if (sceneItem == null) {
                mainItem = null;
                break label0;
            }
            for (Integer num : sceneItem.getSubItemIndexSet()) {
                mainItem = sceneItem.getSubItem(num, 0);
                if (mainItem != null && (mainItem.getTimelineClip() instanceof TextClip)) break label0;
            }
            mainItem = null;
        }

        //apply font style
        if (mainItem != null) {
            TextClip textClip = (TextClip) mainItem.getTimelineClip();
            label.setTypeface(textClip.typeface, textClip.getFontStyle());
            ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                // Aspect ratio code 2 shifts the label to the right (bias 0.9) instead of
                // centering it; the vertical bias of 0.2 keeps it near the top either way.
                boolean isWide = sceneProvider.getSceneEditor().projectItem.getAspectRatio() == 2;
                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
                constraintParams.horizontalBias = isWide ? 0.9f : 0.5f;
                constraintParams.verticalBias = 0.2f;
                label.setLayoutParams(constraintParams);
            }
        }
    }

    /**
     * @return number of scenes
     */
    @Override
    public final int getItemCount() {
        return this.timeline.getSceneCount();
    }

    /**
     * Binds thumbnail, size and selection state; title scenes get a colored card with the project's title font
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SceneViewHolder sceneHolder = (SceneViewHolder) viewHolder;
        // A new listener is created on every bind, capturing the bind-time position as both scene
        // index and kind.
        sceneHolder.binding.getRoot().setOnClickListener(new SceneClickListener(this, position, position));
        ViewGroup.LayoutParams params = sceneHolder.itemView.getLayoutParams();

        //scale params
        WeakSceneView sceneView = holder;
        float ratio = ProjectManager.getAspectRatioValue(sceneView.sceneProvider.getSceneEditor().projectItem.getAspectRatio());
        View outer = (View) sceneView.viewRef.get();
        // If the weakly referenced outer view has been collected, the height falls back to 0 and
        // the item gets zero size.
        int width = outer != null ? outer.getLayoutParams().height : 0;

        // Width is 80% of the outer height, truncated, then scaled by the aspect ratio value; for
        // example, a height of 500 gives 400, and a ratio of 1.5 gives 600.
        params.width = (int) ((int) (width * 0.8) * ratio);
        ViewGroup.LayoutParams params2 = sceneHolder.itemView.getLayoutParams();
        View outer2 = (View) this.holder.viewRef.get();
        params2.height = (int) ((outer2 != null ? outer2.getLayoutParams().height : 0) * 0.8);
        sceneHolder.setSelectedIndicator(position == this.selectedPosition);

        //load thumbnail
        String thumbnailPath = this.thumbnailCache.getThumbnailPath(position);
        // decodeFile yields null when the file is missing or unreadable, which leaves the
        // thumbnail empty.
        Bitmap thumb = BitmapFactory.decodeFile(thumbnailPath);
        AddSceneItemBinding binding = sceneHolder.binding;
        binding.thumbnail.setImageBitmap(thumb);

        View container = binding.layoutContainer;
        // Reset on every bind because recycled holders keep the visibility from their previous
        // position.
        container.setVisibility(View.GONE);

        // Projects created from blank show a colored title card on the first three scenes
        ToolListenerSceneProvider provider = sceneProvider;
        ProjectItem projectItem = provider.getSceneEditor().projectItem;
        ImageView closeIcon = binding.thumbnail;
        TextView label = binding.icon;
        // For blank projects, positions 0 to 2 are title cards. Other positions set the container
        // to INVISIBLE, which keeps its space, rather than GONE.
        if (projectItem != null && provider.getSceneEditor().projectItem.isFromCreateBlank()) {
            boolean isFirst = position == 0;
            boolean isSecondOrThird = position == 1 || position == 2;
            container.setVisibility((isFirst || isSecondOrThird) ? View.VISIBLE : View.INVISIBLE);
            closeIcon.setVisibility((isFirst || isSecondOrThird) ? View.INVISIBLE : View.VISIBLE);
            if (isFirst || isSecondOrThird) {
                if (isFirst) {
                    container.setBackgroundColor(Color.WHITE);
                    label.setTextColor(Color.WHITE);
                } else {
                    // Position 1 gets black text on white; position 2 gets white text on black.
                    container.setBackgroundColor((position == 1) ? Color.WHITE : Color.BLACK);
                    label.setTextColor((position == 1) ? Color.BLACK : Color.WHITE);
                }
                this.applyTitleFont(label);
            }
        } else {
            container.setVisibility((position == 0) ? View.VISIBLE : View.INVISIBLE);
            closeIcon.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
            if (position == 0) {
                SceneEditor editor = this.timeline;
                // Title card colors come from the template preset and are passed through the
                // editor's palette mapping before use.
                AppTemplate template = editor.projectItem.getAPPTemplateParser().loadTemplatePreset();
                int colorboardColor = APPTemplateParser.parseColor(template.colorboard.color);
                int titleColor = APPTemplateParser.parseColor(template.title.color);
                int bgColor = editor.mapToPaletteColor(colorboardColor);
                int labelColor = editor.mapToPaletteColor(titleColor);
                container.setBackgroundColor(bgColor);
                label.setTextColor(labelColor);
                this.applyTitleFont(label);
            }
        }
    }

    /**
     * Inflates the scene item view holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddSceneItemBinding binding = AddSceneItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new SceneViewHolder(binding);
    }

    /**
     * View holder for scene item
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public final AddSceneItemBinding binding;

        public SceneViewHolder(AddSceneItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Set scene selection indicator
         */
        public final void setSelectedIndicator(boolean isSelected) {
            AddSceneItemBinding b = this.binding;
            if (isSelected) {
                b.thumbnail.setVisibility(View.VISIBLE);
            } else {
                b.thumbnail.setVisibility(View.GONE);
            }
        }
    }
}

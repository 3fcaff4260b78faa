package editpanels;

import androidx.fragment.app.Fragment;

import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;
import com.torletro.videoaddesigner.toolfragment.zennotor.MusicTrimFragment;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import app.addscene.AddSceneFragment;
import app.preview.ItemPreviewFragment;

/**
 * Keeps the panels the editor has shown: the tool panel (primary), the full-height panel
 * (secondary), the add-scene panel and the arrange panel. A panel never shown reads as a fragment
 * that is not added.
 */
public final class FragmentHelper {
    public static Fragment primaryToolFragment;
    public static Fragment secondaryToolFragment;
    public static AddSceneFragment addSceneFragment;
    public static ArrangeSceneFragment sceneEditorFragment;
    /** The text style picker, made once by the add tool and reused. */
    public static TextDraggableFragment textDraggableFragment;
    /** The music trim panel, made once by the music tool and reused. */
    public static MusicTrimFragment musicTrimFragment;
    /** Id of the text tool item that is selected; -1 when none is. */
    public static int selectedToolId = -1;

    private FragmentHelper() {
    }

    public static synchronized Fragment getPrimaryToolFragment() {
        if (primaryToolFragment == null) {
            primaryToolFragment = new Fragment();
        }
        return primaryToolFragment;
    }

    public static synchronized Fragment getSecondaryToolFragment() {
        if (secondaryToolFragment == null) {
            secondaryToolFragment = new Fragment();
        }
        return secondaryToolFragment;
    }

    /** True while a tool or edit panel is shown. */
    public static boolean hasEditFragment() {
        return getPrimaryToolFragment().isAdded() || getSecondaryToolFragment().isAdded();
    }

    public static ArrangeSceneFragment getSceneEditorFragment() {
        return sceneEditorFragment;
    }

    /** The PiP tool panel, made once and reused. */
    public static PeldeTixFragment peldeTixFragment;

    public static synchronized PeldeTixFragment getPeldeTixFragment() {
        if (peldeTixFragment == null) {
            peldeTixFragment = new PeldeTixFragment();
        }
        return peldeTixFragment;
    }

    /** The text tool panel, made once and reused; the deep links set its pending state. */
    public static TextToolFragment textToolFragment;

    public static synchronized TextToolFragment getTextToolState() {
        if (textToolFragment == null) {
            textToolFragment = new TextToolFragment();
        }
        return textToolFragment;
    }

    /** The trim and crop screen, made once and reused. */
    public static TrimAndCropFragment trimAndCropFragment;

    public static synchronized TrimAndCropFragment getTrimAndCropFragment() {
        if (trimAndCropFragment == null) {
            trimAndCropFragment = new TrimAndCropFragment();
        }
        return trimAndCropFragment;
    }

    /** The custom colour picker of the text tool, made once and reused. */
    public static CustomizeColorPickerFragment colorPickerFragment;

    public static synchronized CustomizeColorPickerFragment getColorPickerFragment() {
        if (colorPickerFragment == null) {
            colorPickerFragment = new CustomizeColorPickerFragment();
        }
        return colorPickerFragment;
    }

    /** The full-screen item preview, made once and reused. */
    public static ItemPreviewFragment itemPreviewFragment;

    public static synchronized ItemPreviewFragment getItemPreviewFragment() {
        if (itemPreviewFragment == null) {
            itemPreviewFragment = new ItemPreviewFragment();
        }
        return itemPreviewFragment;
    }

    private static final FragmentHelper INSTANCE = new FragmentHelper();

    /** The extra info of the clips the editor's panels added or replaced, by clip. */
    public final java.util.Map<com.torletro.cheetah.movie.MovieEffectClip,
            com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo> clipInfos =
            new java.util.WeakHashMap<>();

    public static FragmentHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerClip(com.torletro.cheetah.movie.MovieEffectClip clip,
            com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo info) {
        clipInfos.put(clip, info);
    }
}

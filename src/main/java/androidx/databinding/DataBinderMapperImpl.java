/*
 * Maps each data-bound layout of the app to its binding class in two steps. getLayoutId turns the
 * tag on a layout's root into a layout id through LAYOUT_IDS, and getDataBinder switches on that
 * id to build the matching binding over the view. The id constants are the only link between the
 * two steps, so a tag's map entry and its switch case must use the same constant. One id is shared
 * by two layouts, and the root's tag tells them apart. Binding several root views and naming BR
 * ids both return null here.
 */
package androidx.databinding;

import android.view.View;

import app.binding.ButtonBarBindingImpl;
import app.binding.CalloutControlBinding;
import app.binding.DataBoundItemBinding;
import app.binding.EditorPanelBinding;
import app.binding.ImageOverlayBinding;
import app.binding.MediaControlsBindingImpl;
import app.binding.PeldeTixBinding;
import app.binding.PlaylistBinding;
import app.binding.SeekBarBindingImpl;
import app.binding.SimpleListBinding;
import app.binding.TextInputBarBinding;
import app.binding.TextToolPanelBinding;
import app.binding.ToolbarBindingImpl;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ColorboardToolDurationBindingImpl;
import com.torletro.videoaddesigner.databinding.FragmentShapeColorToolSubFragmentBindingImpl;
import com.torletro.videoaddesigner.databinding.FragmentTextToolBindingImpl;
import com.torletro.videoaddesigner.databinding.TextToolAlignBindingImpl;
import com.torletro.videoaddesigner.databinding.TextToolColorBindingImpl;
import com.torletro.videoaddesigner.databinding.TextToolEditBindingImpl;
import com.torletro.videoaddesigner.databinding.TextToolFontBindingImpl;
import com.torletro.videoaddesigner.databinding.TextToolSizeBindingImpl;

import java.util.HashMap;

/**
 * The mapper that DataBindingUtil creates: the data-binding build step writes it into the app.
 * It turns a layout id, or the "layout/NAME_0" tag on a layout's root, into the binding class
 * of that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Every constant is a switch case label, so each must be a compile-time constant and all must
     * differ, or the switch will not compile. The literal numbers must match the ids the resources
     * give these layouts; the R.layout ones below follow the resources by reference.
     */
    private static final int LAYOUT_CONTROLS = 2131427428;
    private static final int LAYOUT_FOOTER_SECTION = 2131427411;
    private static final int LAYOUT_HEADER_SECTION = 2131427781;
    private static final int LAYOUT_BINDING_INCLUDED = 2131427782;
    private static final int LAYOUT_CALLOUT_EDITOR = 2131427785;
    private static final int LAYOUT_VIDEO_EDITOR = 2131427864;
    private static final int LAYOUT_PIP_TOOL_ORDER = 2131427753;
    private static final int LAYOUT_COLORBOARD_TOOL_DURATION = R.layout.colorboard_tool_duration;
    private static final int LAYOUT_FRAGMENT_SHAPE_COLOR_TOOL_SUB_FRAGMENT = R.layout.fragment_shape_color_tool_sub_fragment;
    private static final int LAYOUT_FRAGMENT_TEXT_TOOL = R.layout.fragment_text_tool;
    private static final int LAYOUT_TEXT_TOOL_ALIGN = R.layout.text_tool_align;
    private static final int LAYOUT_TEXT_TOOL_COLOR = R.layout.text_tool_color;
    private static final int LAYOUT_TEXT_TOOL_EDIT = R.layout.text_tool_edit;
    private static final int LAYOUT_TEXT_TOOL_FONT = R.layout.text_tool_font;
    private static final int LAYOUT_TEXT_TOOL_SIZE = R.layout.text_tool_size;
    private static final int LAYOUT_FONT_SELECTION_PAGE = R.layout.font_selection_page;
    private static final int LAYOUT_PELDE_TIX_PANEL = R.layout.pelde_tix_panel;
    private static final int LAYOUT_TEXT_TOOL_PANEL = 2131427786;
    /**
     * LAYOUT_TEXT_TOOL_PANEL_ALIGN and LAYOUT_TEXT_TOOL_PANEL_EFFECT have no tag in LAYOUT_IDS, so
     * getLayoutId never returns them, but getDataBinder still builds their bindings when it is
     * given the id itself.
     */
    private static final int LAYOUT_TEXT_TOOL_PANEL_ALIGN = 2131427780;
    private static final int LAYOUT_TEXT_TOOL_PANEL_EFFECT = 2131427783;

    /**
     * Maps a root tag to a layout id; the static block below fills it once and getLayoutId only
     * reads it after that.
     */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        // Each key is "layout/" + layout name + "_0", the tag the root of that layout carries;
        // e.g. "layout/video_editor_0" gives LAYOUT_VIDEO_EDITOR, and getDataBinder builds an
        // EditorPanelBinding for it.
        LAYOUT_IDS.put("layout/controls_0", LAYOUT_CONTROLS);
        LAYOUT_IDS.put("layout/footer_section_0", LAYOUT_FOOTER_SECTION);
        LAYOUT_IDS.put("layout/header_section_0", LAYOUT_HEADER_SECTION);
        LAYOUT_IDS.put("layout/binding_included_0", LAYOUT_BINDING_INCLUDED);
        // This tag's layout name, callout_editor_binding2_a, differs from the constant's name.
        LAYOUT_IDS.put("layout/callout_editor_binding2_a_0", LAYOUT_CALLOUT_EDITOR);
        LAYOUT_IDS.put("layout/video_editor_0", LAYOUT_VIDEO_EDITOR);
        LAYOUT_IDS.put("layout/pip_tool_order_0", LAYOUT_PIP_TOOL_ORDER);
        LAYOUT_IDS.put("layout/colorboard_tool_duration_0", LAYOUT_COLORBOARD_TOOL_DURATION);
        LAYOUT_IDS.put("layout/fragment_shape_color_tool_sub_fragment_0", LAYOUT_FRAGMENT_SHAPE_COLOR_TOOL_SUB_FRAGMENT);
        LAYOUT_IDS.put("layout/fragment_text_tool_0", LAYOUT_FRAGMENT_TEXT_TOOL);
        LAYOUT_IDS.put("layout/text_tool_align_0", LAYOUT_TEXT_TOOL_ALIGN);
        LAYOUT_IDS.put("layout/text_tool_color_0", LAYOUT_TEXT_TOOL_COLOR);
        LAYOUT_IDS.put("layout/text_tool_edit_0", LAYOUT_TEXT_TOOL_EDIT);
        LAYOUT_IDS.put("layout/text_tool_font_0", LAYOUT_TEXT_TOOL_FONT);
        LAYOUT_IDS.put("layout/text_tool_size_0", LAYOUT_TEXT_TOOL_SIZE);
        LAYOUT_IDS.put("layout/font_selection_page_0", LAYOUT_FONT_SELECTION_PAGE);
        LAYOUT_IDS.put("layout/pelde_tix_panel_0", LAYOUT_PELDE_TIX_PANEL);
        // Only the panel's own tag is listed; "layout/text_tool_spacing_0" has no entry, so
        // getLayoutId gives 0 for it.
        LAYOUT_IDS.put("layout/text_tool_panel_binding_0", LAYOUT_TEXT_TOOL_PANEL);
    }

    /**
     * Builds a new binding over view on each call, chosen by layoutId; the view's tag is looked at
     * only for LAYOUT_TEXT_TOOL_PANEL, and an id with no case gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Binding class names need not match layout names: controls gets ButtonBarBindingImpl and
        // font_selection_page gets DataBoundItemBinding.
        switch (layoutId) {
            case LAYOUT_CONTROLS:
                return new ButtonBarBindingImpl(component, view);
            case LAYOUT_FOOTER_SECTION:
                return new SeekBarBindingImpl(component, view);
            case LAYOUT_HEADER_SECTION:
                return new SimpleListBinding(component, view);
            case LAYOUT_BINDING_INCLUDED:
                return new TextInputBarBinding(component, view);
            case LAYOUT_CALLOUT_EDITOR:
                return new CalloutControlBinding(component, view);
            case LAYOUT_VIDEO_EDITOR:
                return new EditorPanelBinding(component, view);
            case LAYOUT_PIP_TOOL_ORDER:
                return new ToolbarBindingImpl(component, view);
            case LAYOUT_COLORBOARD_TOOL_DURATION:
                return new ColorboardToolDurationBindingImpl(component, view);
            case LAYOUT_FRAGMENT_SHAPE_COLOR_TOOL_SUB_FRAGMENT:
                return new FragmentShapeColorToolSubFragmentBindingImpl(component, view);
            case LAYOUT_FRAGMENT_TEXT_TOOL:
                return new FragmentTextToolBindingImpl(component, view);
            case LAYOUT_TEXT_TOOL_ALIGN:
                return new TextToolAlignBindingImpl(component, view);
            case LAYOUT_TEXT_TOOL_COLOR:
                return new TextToolColorBindingImpl(component, view);
            case LAYOUT_TEXT_TOOL_EDIT:
                return new TextToolEditBindingImpl(component, view);
            case LAYOUT_TEXT_TOOL_FONT:
                return new TextToolFontBindingImpl(component, view);
            case LAYOUT_TEXT_TOOL_SIZE:
                return new TextToolSizeBindingImpl(component, view);
            case LAYOUT_FONT_SELECTION_PAGE:
                return new DataBoundItemBinding(component, view);
            case LAYOUT_PELDE_TIX_PANEL:
                return new PeldeTixBinding(component, view);
            case LAYOUT_TEXT_TOOL_PANEL:
                // The text tool panel's include table names this number for its spacing row too.
                if ("layout/text_tool_spacing_0".equals(view.getTag())) {
                    // equals is called on the literal, so a root with a null tag falls through to
                    // TextToolPanelBinding instead of throwing.
                    return new MediaControlsBindingImpl(component, view);
                }
                return new TextToolPanelBinding(component, view);
            case LAYOUT_TEXT_TOOL_PANEL_ALIGN:
                return new ImageOverlayBinding(component, view);
            case LAYOUT_TEXT_TOOL_PANEL_EFFECT:
                return new PlaylistBinding(component, view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a merge root, so none binds several root views.
        return null;
    }

    /**
     * Gives 0 for "no layout": a null tag returns 0 before the map is read, and an unlisted tag
     * also returns 0; e.g. "layout/controls_0" gives LAYOUT_CONTROLS.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The result stays boxed because an absent tag gives null, and unboxing null would throw
        // NullPointerException.
        Integer layoutId = LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The layouts declare no variables, so there are no BR ids to name.
        return null;
    }
}

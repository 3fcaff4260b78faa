/*
 * Applies a preset text style to a text clip as one undoable step covering shadow, border, second
 * border, outer shadow, opacity and blend mode. The constructor takes the new colors and every
 * prior value from the caller, but reads the prior blend mode from the clip itself, so it must be
 * built before the style touches the clip. doCommand maps the style to on/off switches and
 * distances, replaces zero colors with defaults, and routes each effect through the matching
 * editor call. undoCommand replays the stored old values through the same four calls. Both end by
 * resyncing title data, refreshing and reselecting the scene, and saving.
 */
package app.editing.commands;

import android.graphics.Color;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class TextStyleCommand implements UndoRedoCommand {

    private final TextToolEditor editor;

    /**
     * Starting value of the second switch passed to applySecondShadow in doCommand, which the
     * shadow styles clear. Undo passes it unchanged.
     */
    private final boolean shadowEnabled;

    /**
     * Starting value of the outer-shadow switch passed to applyShadow. DOUBLE_SHADOW forces it off
     * in doCommand, and undo passes it unchanged.
     */
    private final boolean outerShadowEnabled;

    private final TextToolFragment.TextStyle style;

    private final TextClip textClip;

    /**
     * A value of 0 counts as unset, and doCommand then uses gray.
     */
    private final int shadowColor;

    private final int sceneIndex;

    /**
     * A value of 0 counts as unset, and doCommand then uses black.
     */
    private final int borderColor;

    /**
     * A value of 0 counts as unset, and doCommand then uses green.
     */
    private final int doubleBorderColor;

    /**
     * A value of 0 counts as unset, and doCommand then uses gray.
     */
    private final int outerShadowColor;

    private final int oldShadowColor;

    private final int oldShadowAngle;

    private final float oldShadowDistance;

    private final boolean oldShadowEnabled;

    private final int oldBorderColor;

    private final float oldBorderWidth;

    private final boolean oldBorderEnabled;

    private final int oldDoubleBorderColor;

    private final float oldDoubleBorderWidth;

    private final boolean oldDoubleBorderEnabled;

    private final int oldOuterShadowColor;

    private final int oldOuterShadowAngle;

    private final float oldOuterShadowDistance;

    private final boolean oldOuterShadowEnabled;

    private final float oldAlpha;

    /**
     * The only prior value not passed in; it is captured from the clip in the constructor.
     */
    private final int oldBlendMode;

    public TextStyleCommand(
            TextToolEditor editor,
            boolean shadowEnabled,
            boolean outerShadowEnabled,
            TextToolFragment.TextStyle style,
            TextClip textClip,
            int shadowColor,
            int sceneIndex,
            int borderColor,
            int doubleBorderColor,
            int outerShadowColor,
            int oldShadowColor,
            int oldShadowAngle,
            float oldShadowDistance,
            boolean oldShadowEnabled,
            int oldBorderColor,
            float oldBorderWidth,
            boolean oldBorderEnabled,
            int oldDoubleBorderColor,
            float oldDoubleBorderWidth,
            boolean oldDoubleBorderEnabled,
            int oldOuterShadowColor,
            int oldOuterShadowAngle,
            float oldOuterShadowDistance,
            boolean oldOuterShadowEnabled,
            float oldAlpha
    ) {
        this.editor = editor;
        this.shadowEnabled = shadowEnabled;
        this.outerShadowEnabled = outerShadowEnabled;
        this.style = style;
        this.textClip = textClip;
        this.shadowColor = shadowColor;
        this.sceneIndex = sceneIndex;
        this.borderColor = borderColor;
        this.doubleBorderColor = doubleBorderColor;
        this.outerShadowColor = outerShadowColor;
        this.oldShadowColor = oldShadowColor;
        this.oldShadowAngle = oldShadowAngle;
        this.oldShadowDistance = oldShadowDistance;
        this.oldShadowEnabled = oldShadowEnabled;
        this.oldBorderColor = oldBorderColor;
        this.oldBorderWidth = oldBorderWidth;
        this.oldBorderEnabled = oldBorderEnabled;
        this.oldDoubleBorderColor = oldDoubleBorderColor;
        this.oldDoubleBorderWidth = oldDoubleBorderWidth;
        this.oldDoubleBorderEnabled = oldDoubleBorderEnabled;
        this.oldOuterShadowColor = oldOuterShadowColor;
        this.oldOuterShadowAngle = oldOuterShadowAngle;
        this.oldOuterShadowDistance = oldOuterShadowDistance;
        this.oldOuterShadowEnabled = oldOuterShadowEnabled;
        this.oldAlpha = oldAlpha;
        // Read at construction time, so the command must exist before doCommand sets the blend
        // mode to 0. Otherwise undo would restore 0.
        this.oldBlendMode = textClip.getBlendMode();
    }

    @Override
    public void doCommand() {
        float textSize;
        // Locals start in the all-off case. A style not matched below leaves the shadow, both
        // borders and the second shadow off, with opacity 1.
        boolean shadowEnabled = false;
        boolean shadowFlag = this.shadowEnabled;
        boolean secondShadowEnabled = false;
        boolean borderEnabled = false;
        boolean secondBorderEnabled = false;
        boolean outerShadowEnabled = this.outerShadowEnabled;
        // Multiplier applied to textSize for shadow distances; only DOUBLE_SHADOW lowers it, to
        // 1.2.
        float distanceRatio = 2.4f;
        // An int, widened to float by setOpacity: 1 for every style except the two hollow ones,
        // which use 0.
        int alpha = 1;
        TextToolFragment.TextStyle style = this.style;
        TextClip textClip = this.textClip;
        // Each style that carries a shadow switches the clip's own shadow on directly and clears
        // shadowFlag before the editor call.
        if (style == TextToolFragment.TextStyle.SHADOW) {
            textClip.setShadowEnabled(true);
            shadowFlag = false;
            shadowEnabled = true;
        } else if (style == TextToolFragment.TextStyle.BORDER) {
            borderEnabled = true;
        } else if (style == TextToolFragment.TextStyle.BORDER_SHADOW) {
            textClip.setShadowEnabled(true);
            shadowFlag = false;
            shadowEnabled = true;
            borderEnabled = true;
        } else if (style == TextToolFragment.TextStyle.DOUBLE_BORDER) {
            borderEnabled = true;
            secondBorderEnabled = true;
        } else if (style == TextToolFragment.TextStyle.HOLLOW) {
            // The hollow styles keep a border but set the opacity to 0.
            alpha = 0;
            borderEnabled = true;
        } else if (style == TextToolFragment.TextStyle.HOLLOW_SHADOW) {
            textClip.setShadowEnabled(true);
            alpha = 0;
            shadowFlag = false;
            shadowEnabled = true;
            borderEnabled = true;
        } else if (style == TextToolFragment.TextStyle.DOUBLE_SHADOW) {
            textClip.setShadowEnabled(true);
            // DOUBLE_SHADOW is the only style that enables the second shadow and forces the
            // outer-shadow switch off.
            distanceRatio = 1.2f;
            outerShadowEnabled = false;
            shadowFlag = false;
            shadowEnabled = true;
            secondShadowEnabled = true;
        }

        // Example: a font size of 0.08775 gives textSize 1, so the default shadow distance is 2.4
        // and the outer distance is 4.8. DOUBLE_SHADOW halves both, to 1.2 and 2.4.
        textSize = textClip.getFontSize() / 0.08775f;
        int angle = 45;

        int color = shadowColor != 0 ? shadowColor : Color.GRAY;
        float distance = distanceRatio * textSize;
        // The style's shadow switch goes in as the first flag, and the possibly cleared shadowFlag
        // as the second.
        editor.applySecondShadow(textClip, color, angle, distance, shadowEnabled, shadowFlag, sceneIndex, true);

        int borderColorValue = borderColor != 0 ? borderColor : Color.BLACK;
        // The same relative size, 0.09, is used for both the border and the second border.
        float relativeBorderSize = 0.09f;
        editor.applyBorder(textClip, borderColorValue, relativeBorderSize, borderEnabled, sceneIndex, true);

        int doubleBorderColorValue = doubleBorderColor != 0 ? doubleBorderColor : Color.GREEN;
        editor.applySecondBorder(textClip, doubleBorderColorValue, relativeBorderSize, secondBorderEnabled, sceneIndex, true);

        int outerShadowColorValue = outerShadowColor != 0 ? outerShadowColor : Color.GRAY;
        // The outer shadow always sits twice as far as the first shadow: 2 × textSize ×
        // distanceRatio.
        float outerDistance = 2 * textSize * distanceRatio;
        // The first switch here is secondShadowEnabled, so this effect turns on only for
        // DOUBLE_SHADOW.
        editor.applyShadow(textClip, outerShadowColorValue, angle, outerDistance, secondShadowEnabled, outerShadowEnabled, sceneIndex, true);

        textClip.setOpacity(alpha);
        // Blend mode is set to 0 here and undo puts back the stored value.
        textClip.setBlendMode(0);
        textClip.syncTitleData();

        editor.refreshScene(sceneIndex, false, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        // Each effect is restored through the same editor call used in doCommand, with the old
        // color, size and switch. The second flag is the constructor's value, not the one
        // doCommand computed.
        editor.applySecondShadow(textClip, oldShadowColor, oldShadowAngle, oldShadowDistance, oldShadowEnabled, shadowEnabled, sceneIndex, true);
        editor.applyBorder(textClip, oldBorderColor, oldBorderWidth, oldBorderEnabled, sceneIndex, true);
        editor.applySecondBorder(textClip, oldDoubleBorderColor, oldDoubleBorderWidth, oldDoubleBorderEnabled, sceneIndex, true);
        editor.applyShadow(textClip, oldOuterShadowColor, oldOuterShadowAngle, oldOuterShadowDistance, oldOuterShadowEnabled, outerShadowEnabled, sceneIndex, true);
        // The opacity comes back as the stored float, whereas doCommand only ever sets 0 or 1.
        textClip.setOpacity(oldAlpha);
        textClip.setBlendMode(oldBlendMode);
        textClip.syncTitleData();

        editor.refreshScene(sceneIndex, false, true);
        editor.sceneProvider.getSceneEditor().selectScene(sceneIndex);
        ProjectManager.instance.saveProjectFile(editor.sceneProvider.getSceneEditor(), editor.activityProvider.getActivity());
    }
}

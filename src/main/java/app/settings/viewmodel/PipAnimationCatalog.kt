/*
 * Holds a fixed catalogue of picture-in-picture transition entries and two lists in LiveData, all
 * kept in a ViewModel. Each PiPAnimationData points at a PiPAnimationCategoryData, which bundles
 * one string resource with two drawable resources. Entries that share a category share one
 * category object. The animations list is built once, when the ViewModel is constructed, and does
 * not change afterwards. The two MutableLiveData fields start as empty lists, and nothing in this
 * class writes to them after that.
 */
package app.settings.viewmodel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * As a ViewModel, one instance outlives configuration changes of its owner, so the catalogue and
 * the LiveData contents are kept across those changes rather than rebuilt.
 */
class PipAnimationCatalog : ViewModel() {

    /**
     * Private category used only by the first entry of animations and by dividerItem. Both
     * thumbnail slots point at the same drawable, and its string id is the same id that entry uses
     * as animationRes.
     */
    private val baseCategory = PiPAnimationCategoryData(
        2131756977, 2131166937, 2131166937)

    /**
     * Because this is a data class, two categories are equal when all three ids match, so
     * comparing entries by category compares values rather than identity. Every category declared
     * below has its own distinct triple of ids, so no two of them compare equal.
     */
    data class PiPAnimationCategoryData(
        @StringRes val categoryRes: Int,
        @DrawableRes val aThumbnailRes: Int,
        @DrawableRes val bThumbnailRes: Int
    )

    /**
     * transitionName is null only for the base entry in animations. isDivider defaults to false,
     * and every entry in animations leaves it at that default.
     */
    data class PiPAnimationData(
        val categoryData: PiPAnimationCategoryData,
        @StringRes val animationRes: Int,
        val transitionName: String?,
        val isDivider: Boolean = false
    )

    /**
     * Each public category pairs one string resource with an a and a b thumbnail drawable. In
     * every category below, the b drawable id is the a id plus one; for example, 2131167199 and
     * 2131167200 here.
     */
    val wipeCategory = PiPAnimationCategoryData(
        2131757568, 2131167199, 2131167200)
    /**
     * brushCategory holds the largest single run in animations, twenty consecutive entries named
     * BrushTransition_01 through BrushTransition_20.
     */
    val brushCategory = PiPAnimationCategoryData(
        2131757569, 2131167201, 2131167202)
    val fragmentsCategory = PiPAnimationCategoryData(
        2131757567, 2131167197, 2131167198)
    val glitchCategory = PiPAnimationCategoryData(
        2131757573, 2131167207, 2131167208)
    val shapesCategory = PiPAnimationCategoryData(
        2131757572, 2131167205, 2131167206)
    /**
     * linesCategory is declared after shapesCategory, yet its run in animations comes before the
     * shapes run. Any ordering taken from animations therefore does not follow the order of these
     * field declarations.
     */
    val linesCategory = PiPAnimationCategoryData(
        2131757578, 2131167217, 2131167218)
    val dropletCategory = PiPAnimationCategoryData(
        2131757574, 2131167209, 2131167210)
    val dissolveCategory = PiPAnimationCategoryData(
        2131757571, 2131167203, 2131167204)
    /**
     * plainShapeCategory1 and plainShapeCategory2 are separate objects with different ids. Their
     * entries therefore form two groups that never compare equal by category, even though their
     * transition names share the Geometric_PlainShape prefix.
     */
    val plainShapeCategory1 = PiPAnimationCategoryData(
        2131757576, 2131167213, 2131167214)
    val plainShapeCategory2 = PiPAnimationCategoryData(
        2131757575, 2131167211, 2131167212)
    val rippleCategory = PiPAnimationCategoryData(
        2131757577, 2131167215, 2131167216)

    private val dividerItem = PiPAnimationData(baseCategory, 2131756977, null, isDivider = true)

    /**
     * The entries of each category sit in one contiguous run, so grouping by adjacent categoryData
     * gives exactly one run per category. The runs appear in this order: base, wipe, brush,
     * fragments, glitch, lines, droplet, dissolve, shapes, plain shapes 1, plain shapes 2 and
     * ripple. listOf returns a read-only List, so callers cannot add, remove or reorder entries
     * through this property.
     */
    val animations = listOf(

        // Base entry without a transition
        PiPAnimationData(baseCategory, 2131756977, null),

        // Wipe
        PiPAnimationData(wipeCategory, 2131755682, "Whip_ZoomOut"),
        PiPAnimationData(wipeCategory, 2131755694, "WipeSoft"),
        PiPAnimationData(wipeCategory, 2131755018, "BlurTransition"),

        // Brush
        PiPAnimationData(brushCategory, 2131755021, "BrushTransition_01"),
        PiPAnimationData(brushCategory, 2131755022, "BrushTransition_02"),
        PiPAnimationData(brushCategory, 2131755023, "BrushTransition_03"),
        PiPAnimationData(brushCategory, 2131755024, "BrushTransition_04"),
        PiPAnimationData(brushCategory, 2131755025, "BrushTransition_05"),
        PiPAnimationData(brushCategory, 2131755026, "BrushTransition_06"),
        PiPAnimationData(brushCategory, 2131755027, "BrushTransition_07"),
        PiPAnimationData(brushCategory, 2131755028, "BrushTransition_08"),
        PiPAnimationData(brushCategory, 2131755029, "BrushTransition_09"),
        PiPAnimationData(brushCategory, 2131755030, "BrushTransition_10"),
        PiPAnimationData(brushCategory, 2131755031, "BrushTransition_11"),
        PiPAnimationData(brushCategory, 2131755032, "BrushTransition_12"),
        PiPAnimationData(brushCategory, 2131755033, "BrushTransition_13"),
        PiPAnimationData(brushCategory, 2131755034, "BrushTransition_14"),
        PiPAnimationData(brushCategory, 2131755035, "BrushTransition_15"),
        PiPAnimationData(brushCategory, 2131755036, "BrushTransition_16"),
        PiPAnimationData(brushCategory, 2131755037, "BrushTransition_17"),
        PiPAnimationData(brushCategory, 2131755038, "BrushTransition_18"),
        PiPAnimationData(brushCategory, 2131755039, "BrushTransition_19"),
        PiPAnimationData(brushCategory, 2131755040, "BrushTransition_20"),

        // Fragments
        PiPAnimationData(fragmentsCategory, 2131755235, "Fragments"),
        PiPAnimationData(fragmentsCategory, 2131755653, "Typhoon"),

        // Glitch
        PiPAnimationData(glitchCategory, 2131755290, "Glitch_Disturbance"),
        PiPAnimationData(glitchCategory, 2131755291, "Glitch_Disturbance2"),
        PiPAnimationData(glitchCategory, 2131755295, "Glitch_Noise"),

        // Lines
        PiPAnimationData(linesCategory, 2131755602, "SlidingLinesHorizontal"),
        PiPAnimationData(linesCategory, 2131755603, "SlidingLinesVeritcal"),
        PiPAnimationData(linesCategory, 2131755690, "WipeClock"),
        PiPAnimationData(linesCategory, 2131755243, "Geometric_Diagonal_02"),
        PiPAnimationData(linesCategory, 2131755251, "Geometric_Fan_02"),
        PiPAnimationData(linesCategory, 2131755263, "Geometric_Rocky"),
        PiPAnimationData(linesCategory, 2131755265, "Geometric_Split"),

        // Droplet
        PiPAnimationData(dropletCategory, 2131755575, "Sift_2"),
        PiPAnimationData(dropletCategory, 2131755659, "Water_droplets"),

        // Dissolve
        PiPAnimationData(dissolveCategory, 2131755016, "Blizzard"),
        PiPAnimationData(dissolveCategory, 2131755115, "Dissolve"),
        PiPAnimationData(dissolveCategory, 2131755137, "Evaporate_Ripple"),
        PiPAnimationData(dissolveCategory, 2131755138, "Evaporate_Ripple_2"),
        PiPAnimationData(dissolveCategory, 2131755134, "Evaporate"),

        // Shapes
        PiPAnimationData(shapesCategory, 2131755573, "Shutter"),
        PiPAnimationData(shapesCategory, 2131755111, "DancingSquares"),
        PiPAnimationData(shapesCategory, 2131755139, "ExpandingCircles"),
        PiPAnimationData(shapesCategory, 2131755140, "ExpandingCircles2"),
        PiPAnimationData(shapesCategory, 2131755141, "ExpandingLines"),
        PiPAnimationData(shapesCategory, 2131755142, "ExpandingLines2"),
        PiPAnimationData(shapesCategory, 2131755143, "ExpandingRectangle"),
        PiPAnimationData(shapesCategory, 2131755144, "ExpandingSquares"),
        PiPAnimationData(shapesCategory, 2131755020, "Box"),
        PiPAnimationData(shapesCategory, 2131755407, "Mirror"),
        PiPAnimationData(shapesCategory, 2131755234, "FlyingTriangles"),
        PiPAnimationData(shapesCategory, 2131755307, "Hexagons"),
        PiPAnimationData(shapesCategory, 2131755437, "PeelingLines"),
        PiPAnimationData(shapesCategory, 2131755438, "Pentagons"),
        PiPAnimationData(shapesCategory, 2131755439, "PerfectCircle"),
        PiPAnimationData(shapesCategory, 2131755601, "SlidingLinesBent"),
        PiPAnimationData(shapesCategory, 2131755625, "SpinningRectangle"),
        PiPAnimationData(shapesCategory, 2131755626, "SpinningSquares"),
        PiPAnimationData(shapesCategory, 2131755631, "SquareStream"),
        PiPAnimationData(shapesCategory, 2131755649, "TriangleWall"),
        PiPAnimationData(shapesCategory, 2131755652, "TwoTriangles"),

        // Plain shapes 1
        PiPAnimationData(plainShapeCategory1, 2131755253, "Geometric_PlainShape_01"),
        PiPAnimationData(plainShapeCategory1, 2131755258, "Geometric_PlainShape_06"),
        PiPAnimationData(plainShapeCategory1, 2131755259, "Geometric_PlainShape_07"),
        PiPAnimationData(plainShapeCategory1, 2131755260, "Geometric_PlainShape_08"),
        PiPAnimationData(plainShapeCategory1, 2131755261, "Geometric_PlainShape_09"),
        PiPAnimationData(plainShapeCategory1, 2131755262, "Geometric_PlainShape_10"),

        // Plain shapes 2
        PiPAnimationData(plainShapeCategory2, 2131755254, "Geometric_PlainShape_02"),
        PiPAnimationData(plainShapeCategory2, 2131755255, "Geometric_PlainShape_03"),
        PiPAnimationData(plainShapeCategory2, 2131755256, "Geometric_PlainShape_04"),
        PiPAnimationData(plainShapeCategory2, 2131755257, "Geometric_PlainShape_05"),
        PiPAnimationData(plainShapeCategory2, 2131755604, "Sliding_Transitions_01"),
        PiPAnimationData(plainShapeCategory2, 2131755605, "Sliding_Transitions_02"),
        PiPAnimationData(plainShapeCategory2, 2131755606, "Sliding_Transitions_03"),
        PiPAnimationData(plainShapeCategory2, 2131755607, "Sliding_Transitions_04"),
        PiPAnimationData(plainShapeCategory2, 2131755608, "Sliding_Transitions_05"),
        PiPAnimationData(plainShapeCategory2, 2131755609, "Sliding_Transitions_06"),

        // Ripple
        PiPAnimationData(rippleCategory, 2131755468, "Ripple_Transitions_06"),
        PiPAnimationData(rippleCategory, 2131755463, "Ripple_Transitions_01"),
        PiPAnimationData(rippleCategory, 2131755464, "Ripple_Transitions_02"),
        PiPAnimationData(rippleCategory, 2131755465, "Ripple_Transitions_03"),
        PiPAnimationData(rippleCategory, 2131755466, "Ripple_Transitions_04"),
        PiPAnimationData(rippleCategory, 2131755467, "Ripple_Transitions_05")
    )

    /**
     * The categories the tool shows, in order; starts empty, the tool fragment sets it.
     */
    val animationsLiveData = MutableLiveData<List<PiPAnimationCategoryData>>(ArrayList())

    /**
     * The animations the tool lists; starts empty and is independent of animationsLiveData, the
     * tool fragment sets it to [animations].
     */
    val pendingLiveData = MutableLiveData<List<PiPAnimationData>>(ArrayList())

}

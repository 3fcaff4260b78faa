/*
 * Groups attribute resource IDs into six static arrays, and the private constructor prevents
 * instances.
 */
package app.ui;

import com.torletro.videoaddesigner.R;

/**
 * Fixed arrays of attribute resource IDs, read by index in the order written here.
 */
public final class ResourceIds
{
    private ResourceIds() { }

    public static final int[] attrIdsFirst = { R.attr.resource_ids_first_1, R.attr.resource_ids_first_2, R.attr.resource_ids_first_3, R.attr.resource_ids_first_4, R.attr.resource_ids_first_5 };
    /**
     * Credit attributes in name order, from index 0 credit_action_id to index 3 credit_feature_id.
     */
    public static final int[] attrIdsSecond = { R.attr.credit_action_id, R.attr.credit_background, R.attr.credit_button_text, R.attr.credit_feature_id };
    /**
     * Twelve arrow and hint attributes in alphabetical order, so positions follow the names: for
     * example, index 7 is direction and index 11 is hint_text_size.
     */
    public static final int[] attrIdsThird = { R.attr.arrow_left_src, R.attr.arrow_right_src, R.attr.arrow_size_height, R.attr.arrow_src, R.attr.arrow_target, R.attr.bound_id, R.attr.bubble_arrow_width, R.attr.direction, R.attr.hint_text, R.attr.hint_text_bg, R.attr.hint_text_color, R.attr.hint_text_size };
    public static final int[] attrIdsFourth = { R.attr.resource_ids_fourth };
    public static final int[] attrIdsFifth = { R.attr.remain_credit_ui_style };
    public static final int[] attrIdsSixth = { R.attr.resource_ids_sixth };
}

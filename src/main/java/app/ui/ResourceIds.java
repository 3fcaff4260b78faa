package app.ui;

/**
 * Fixed arrays of resource IDs. They stay valid only while the generated resource table keeps the
 * same numbering.
 */
public final class ResourceIds
{
    private ResourceIds() { }

    public static final int[] attrIdsFirst = { 2130903292, 2130903293, 2130903294, 2130903295, 2130903296 };
    public static final int[] attrIdsSecond = { 2130903416, 2130903417, 2130903418, 2130903419 };
    public static final int[] attrIdsThird = { 2130903105, 2130903106, 2130903108, 2130903110, 2130903111, 2130903112, 2130903113, 2130903183, 2130903631, 2130903633, 2130903635, 2130903636 };
    public static final int[] attrIdsFourth = { 2130904053 };
    public static final int[] attrIdsFifth = { 2130903043 };
    public static final int[] attrIdsSixth = { 2130903404 };
}

package com.torletro.videoaddesigner.toolfragment;

import com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment;
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment;
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment;
import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;

/**
 * Keeps one instance of each tool panel the tool listeners open, created on first use, so a panel
 * opened again is the same fragment (its isAdded tells whether it is showing).
 */
public final class ToolFragmentManager {
    private static AddToolFragment addToolFragment;
    private static StickerFragment addStickerFragment;
    private static ColorPaletteFragment colorPaletteFragment;
    private static ZennoTorFragment zennoTorFragment;

    private ToolFragmentManager() {
    }

    public static synchronized AddToolFragment getAddToolFragment() {
        if (addToolFragment == null) {
            addToolFragment = new AddToolFragment();
        }
        return addToolFragment;
    }

    public static synchronized StickerFragment getAddStickerFragment() {
        if (addStickerFragment == null) {
            addStickerFragment = new StickerFragment();
        }
        return addStickerFragment;
    }

    public static synchronized ColorPaletteFragment getColorPaletteFragment() {
        if (colorPaletteFragment == null) {
            colorPaletteFragment = new ColorPaletteFragment();
        }
        return colorPaletteFragment;
    }

    public static synchronized ZennoTorFragment getZennoTorFragment() {
        if (zennoTorFragment == null) {
            zennoTorFragment = new ZennoTorFragment();
        }
        return zennoTorFragment;
    }
}

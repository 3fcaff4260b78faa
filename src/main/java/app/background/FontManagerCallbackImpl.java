/*
 * Answers the text utility's font lookups from the shared FontManager instance. It turns a font
 * GUID into a loaded font entry, a mapped path or a typeface, and returns null when nothing is
 * found.
 */
package app.background;

import android.graphics.Typeface;

import com.torletro.cesar.util.TextUtil;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import java.util.Map;

public class FontManagerCallbackImpl implements TextUtil.FontManagerCallback {
    //region class
    @Override
    public final TextUtil.FontManagerCallback.FontEntry getFontDataFromFontGUID(String fontGUID) {
        FontManager fontManager = FontManager.FontManagerHolder.instance;
        Map<String, FontItem> loadedFontMap = fontManager.getLoadedFonts();
        // The GUID is first mapped to the key that the loaded-font map uses; a font that is
        // unmapped or not loaded yields null.
        FontItem fontItem = loadedFontMap.get(fontManager.mapFontName(fontGUID));
        if (fontItem != null) {
            return new TextUtil.FontManagerCallback.FontEntry(fontItem.fontId, fontItem.fontPath, fontItem.typeface, fontItem.groupId);
        }
        return null;

    }

    // Falls back to the given value when no mapping is known.
    @Override
    public final String getGuidWithName(String fontGUID) {
        String fontPath = FontManager.FontManagerHolder.instance.getMappedFontPath(fontGUID);
        // Expects a non-null result; an empty string means there is no mapping.
        if (!fontPath.isEmpty()) {
            return fontPath;
        }
        return fontGUID;
    }

    @Override
    public final Typeface getTypeface(String fontGUID) {
        FontItem fontItem = FontManager.FontManagerHolder.instance.getFont(fontGUID);
        return fontItem != null ? fontItem.typeface : null;
    }
    //endregion
}

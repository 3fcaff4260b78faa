/*
 * Holds one entry of the font picker: the built-in none entry, a local font file, or a catalogue
 * font that may still need downloading. The selection, download and favourite flags are plain
 * mutable fields that callers update in place.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.content.Context;
import android.graphics.Typeface;

import com.torletro.videoaddesigner.R;

import java.util.List;

public class FontItem {
    public final String displayName;
    /**
     * Set while the font file is being fetched; the local-file constructor clears it.
     */
    public boolean downloading;
    public long fileSize;
    /**
     * Used to match saved fonts and to spot the none entry. The none entry and local fonts reuse
     * their display name as the id.
     */
    public final String fontId;
    public String fontPath;
    public String groupId;
    /**
     * Drawable resource that shows the font's name while its file is not on the device; 0 when
     * there is none.
     */
    public int mFontDrawable;
    public List<String> languageTags;
    public String sampleText;
    public boolean selected;
    /** Whether the user has marked the font as a favorite. */
    public boolean isFavorite;
    public Typeface typeface;
    public String url;
    public boolean variable;

    public FontItem(Context context) {
        this.fontId = context.getString(R.string.none);
        this.displayName = context.getString(R.string.none);
        // Marks the none entry as having no font file, paired with the system default typeface.
        this.fontPath = "__DEFAULT__";
        this.typeface = Typeface.DEFAULT;
        this.variable = false;
        this.selected = false;
    }

    public FontItem(String name, String fontPath, Typeface typeface) {
        this.fontId = name;
        this.displayName = name;
        this.fontPath = fontPath;
        this.typeface = typeface;
        this.downloading = false;
        this.selected = false;
    }

    /**
     * The catalogue constructor sets no typeface or path, so both stay null until the file is on
     * the device.
     */
    public FontItem(String groupId, String displayName, String fontId, String sampleText, String url, long size, List<String> languageTags, List<String> categoryTags, boolean variable) {
        this.groupId = groupId;
        this.fontId = fontId;
        this.displayName = displayName;
        this.sampleText = sampleText;
        this.url = url;
        this.fileSize = size;
        this.languageTags = languageTags;
        this.categoryTags = categoryTags;
        this.variable = variable;
        this.selected = false;
    }

    public List<String> categoryTags;
}

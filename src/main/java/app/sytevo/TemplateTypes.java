/*
 * Holds one static list of the AspectRatio constants, built once when the class loads by passing
 * values() to LibraryFunctions.enumEntries.
 */
package app.sytevo;

import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import kotlin.enums.EnumEntries;
import util.LibraryFunctions;

/**
 * Entries of {@link APPTemplateParser.AspectRatio}.
 */
public abstract class TemplateTypes {

    public static final EnumEntries<APPTemplateParser.AspectRatio> templateTypes =
        LibraryFunctions.enumEntries(APPTemplateParser.AspectRatio.values());
}

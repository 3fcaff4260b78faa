package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

/**
 * The text options panel's glow colour list. Adds nothing to TextEditorBaseViewModel; its own type
 * gives the list its own instance from a ViewModelProvider.
 */
public final class TextGlowViewModel extends TextEditorBaseViewModel {
}

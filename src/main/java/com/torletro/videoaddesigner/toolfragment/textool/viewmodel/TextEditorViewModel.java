/*
 * Concrete text editor view model; all its behaviour comes from its base class.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

public final class TextEditorViewModel extends TextEditorBaseViewModel {
}

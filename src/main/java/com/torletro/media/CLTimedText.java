package com.torletro.media;

/**
 * The timed text that CLTimedTextDriver's listener receives: the active cues' text joined by
 * newlines, or "" to clear the display.
 */
public final class CLTimedText {

    private final String mText;

    public CLTimedText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}

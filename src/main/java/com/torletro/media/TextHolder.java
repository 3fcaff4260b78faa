/*
 * Its constructor takes a text string but keeps no state.
 */
package com.torletro.media;

public class TextHolder {

    public TextHolder(String text) {

    }
}

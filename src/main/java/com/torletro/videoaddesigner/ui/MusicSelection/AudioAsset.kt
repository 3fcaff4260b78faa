/*
 * Declares the one mutable string id that any audio asset exposes.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

interface AudioAsset {
    var id: String
}

/*
 * Single-method callback that an implementer uses to receive a continue click.
 */
package com.torletro.videoaddesigner.quaverio.fragment

interface QuaveRioGuideFragmentListener {
    fun onContinueClicked()
}

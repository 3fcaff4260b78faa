package com.torletro.videoaddesigner.toolfragment

/**
 * An interface for tool sub-fragments that handle the back button.
 */
interface ToolSubFragment {

  /**
   * Called when the back button has been pressed.
   *
   * @return `true` if the fragment consumed the back button event, otherwise `false`.
   */
  fun onBackPressed(): Boolean
}

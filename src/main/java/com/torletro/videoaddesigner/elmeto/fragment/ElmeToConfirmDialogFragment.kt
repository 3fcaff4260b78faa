/*
 * Declares a one-method callback interface for a confirm action.
 */
package com.torletro.videoaddesigner.elmeto.fragment

interface ElmeToConfirmDialogFragment{
    interface ConfirmDialogListener{
        fun onConfirm()
    }
}

package app.telrenor

import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment
import com.torletro.videoaddesigner.setting.SettingsFragment
import pixabay.PixabayVideoFetcher

/**
 * Main-thread step posted by several screens with their own object and a kind. Kind 2: the
 * confirm dialog of the prompt list was answered, so the selection is confirmed. Kind 12: a Pixabay
 * fetch finished, so its listener gets the response. Kind 16: the account was deleted and signed
 * out, so the settings screen closes. The other kinds posted in the tree (3, 4, 17, 19, 24, 26)
 * have no visible effect in it and do nothing.
 */
class SingleTargetDispatchTask(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> (target as QuaveRioMyPromptFragment).onConfirmSelection()
            12 -> {
                val fetcher = target as PixabayVideoFetcher
                fetcher.listener?.onFetch(fetcher.response)
            }
            16 -> (target as SettingsFragment).requireActivity().finish()
        }
    }
}

package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * The AldeRix result page's generate step: with [disableFirst] the generate button is disabled
 * while the next batch of templates is handed out (generateFunction enables it again).
 */
class GenerateTemplateCoroutine(private val disableFirst: Boolean, private val fragment: AldeRixResultFragment) {

    suspend fun run() {
        if (disableFirst) fragment.setGenerateEnabled(false)
        fragment.generateFunction()
    }
}

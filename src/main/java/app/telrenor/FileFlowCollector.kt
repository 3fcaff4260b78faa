package app.telrenor

import app.background.BitmapUtils
import app.background.CutoutFlow
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import kotlinx.coroutines.flow.flow

internal class FileFlowCollector(
    private val fragment: ElteTiaDescribeFragment,
) {

    /**
     * Resolves the picked image to a file and collects the flow built from it.
     */
    suspend fun run(): Unit = with(fragment) {
        // With no picked image, or a path that does not resolve to a file, this returns without
        // collecting anything.
        val path = descriptionInfo.imageUri?.path
        val filePath = BitmapUtils.resolveFile(
            descriptionInfo.imageUri,
            path
        ) ?: return

        CutoutFlow.cutoutFlow(filePath).collect(ResultCollector(fragment))
    }
}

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
        val path = descriptionInfo.image?.path
        val filePath = BitmapUtils.resolveFile(
            descriptionInfo.image,
            path
        ) ?: return

        flow(CutoutFlow(filePath)).collect(ResultCollector(fragment))
    }
}

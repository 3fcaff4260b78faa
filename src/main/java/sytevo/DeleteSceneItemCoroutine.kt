package sytevo

import java.io.File
import sytevo.data.ResultItem

/**
 * Deletes a SyteVo result's files on the device (its source and thumbnail): true when none is
 * left. The task's record on the SyteVo server is not touched (no server API in the tree).
 */
fun DeleteSceneItemCoroutine(item: ResultItem): Boolean =
    listOf(item.sourcePath, item.thumbnailPath)
        .filter { it.isNotEmpty() }
        .map { File(it) }
        .all { !it.exists() || it.delete() }

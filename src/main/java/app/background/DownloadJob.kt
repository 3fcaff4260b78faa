package app.background

import java.io.File

/** One download of RenvaVanCache's queue: where it comes from and the file it is saved to. */
data class DownloadJob(val url: String, val file: File)

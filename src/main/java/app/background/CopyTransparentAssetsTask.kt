package app.background

import com.torletro.videoaddesigner.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CopyTransparentAssetsTask {
    fun run() {
        val assetDir = File(AssetsDirs.dir)
        if (!assetDir.exists()) {
            // mkdir creates only the last level; a missing parent directory leaves it uncreated
            // and the copies then fail.
            assetDir.mkdir()
        }
        try {
            val list = App.appResources().assets.list("transparent") ?: return
            for (fileName in list) {
                val outputFile = "$assetDir${File.separator}$fileName"
                val transparentFile = File(outputFile)
                // Files already present are skipped, so existing copies are never overwritten and
                // repeat runs only copy new assets.
                if (!transparentFile.exists()) {
                    val inputStream =
                        App.appResources().assets.open("transparent${File.separator}$fileName")
                    inputStream.use {
                        FileOutputStream(outputFile).use {
                            val buffer = ByteArray(1024)
                            var length: Int
                            while (inputStream.read(buffer).also { length = it } != -1) {
                                it.write(buffer, 0, length)
                            }
                            it.flush()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

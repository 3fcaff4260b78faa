/*
 * Manages the files of image-to-video sessions kept under the base storage directory in
 * "image_to_video/<sessionId>". It can delete them, download a session's thumbnail and video into
 * that folder, find the video, and copy a video into the public Movies folder.
 * downloadSessionFiles stores a first-init time in shared preferences only once, and only
 * downloads for sessions whose timestamp is not later than that time. Each download goes to a .tmp
 * file, saveDownloadedFile moves it to its final name, and the temporary file is then deleted. A
 * final file that already exists is never downloaded again.
 */
package app.background

import ai.effect.QuaveRioSession
import android.app.Activity
import android.app.backup.BackupManager
import android.media.MediaScannerConnection
import android.os.Environment
import util.SharedHelpers
import app.data.SessionApplyResult
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object QuaveRioHelper {
    @JvmField
    var scanned = false

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
     * result uses the default time zone, for example "1970-01-01" for 0 in UTC.
     */
    fun formatDate(timestamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timestamp))
    }

    fun deleteSessionFiles(sessionId: String) {
        // For session "42" this is <base>/image_to_video/42, the same folder that
        // downloadSessionFiles fills.
        val dir = File(App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + sessionId)

        if (dir.exists()) FileUtils.delete(dir)
    }

    fun downloadSessionFiles(session: SessionApplyResult) {
        val sharedPref = App.instance.applicationContext.getSharedPreferences(
            "preference_id_ai_creation", Activity.MODE_PRIVATE
        )

        // The first-init time is written only on the first call and reused after that. dataChanged
        // asks Android to schedule a backup that includes the new value.
        if (!sharedPref.contains("ai_creation_first_init_time_ms")) {
            val editor = sharedPref.edit()
            val time = System.currentTimeMillis()

            editor.putLong("ai_creation_first_init_time_ms", time)
            editor.apply()

            BackupManager(App.instance.applicationContext).dataChanged()
        }

        // apply updates the in-memory preferences at once, so the value just written is read back
        // here and not the -1 default.
        val time = sharedPref.getLong("ai_creation_first_init_time_ms", -1.toLong())
        LogHelper.debug(
            "QuaveRioHelper", "[ITV][SyteVo] gatherInitTime / time = $time (${Date(time)})"
        )

        // Sessions newer than the first-init time are skipped. For example, a timestamp of 2000
        // against a stored time of 1500 returns without downloading anything.
        if (session.timestamp > time) return

        val card = session.sessionInfo
        val id = card.sId
        // An entity already held by QuaveRioSessionQueryManager is reused; otherwise a new one is
        // built from the card and is not added to that map here.
        var loadBalanceEntity = QuaveRioSessionQueryManager.sessionsById[id]

        if (loadBalanceEntity == null) {
            loadBalanceEntity = QuaveRioSession(card)
        }

        val sessionId = session.sessionInfo.sId.toString()
        var thumbnailUrl = session.downloadThumbnailUrl ?: ""
        var videoUrl = ""
        var downloadSessionFileUrl = session.downloadSessionFileUrl ?: ""

        if (downloadSessionFileUrl.isBlank()) loadBalanceEntity.resetVideoState()

        if (thumbnailUrl.isBlank()) {
            // With no server thumbnail, the entity's thumbnail path is used only when there is no
            // session file URL either. When a session file URL exists, the thumbnail stays blank
            // and is skipped.
            thumbnailUrl = if (downloadSessionFileUrl.isBlank()) loadBalanceEntity.getThumbnailPath() else ""
        }

        if (thumbnailUrl.isBlank()) {
            LogHelper.info(
                "QuaveRioHelper",
                "downloadSessionFile skip thumbnail download for sessionId=${session.sessionInfo.sId}"
            )
        } else {
            if (thumbnailUrl.isBlank()) {
                LogHelper.info(
                    "QuaveRioHelper", "downloadThumbnail skipped because filePath is blank for session=$sessionId"
                )
            } else {
                val dataDir = App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + sessionId
                if (!SharedHelpers.fileExists(dataDir)) File(dataDir).mkdirs()

                // The download goes to thumbnail.tmp and is kept as <sessionId>.png.
                val tmpThumbnailPathRaw = dataDir + File.separator + "thumbnail.tmp"
                val thumbnailPathRaw = dataDir + File.separator + sessionId + ".png"
                // A leftover temporary file is removed before downloading again
                if (SharedHelpers.fileExists(tmpThumbnailPathRaw)) {
                    FileUtils.deleteFile(tmpThumbnailPathRaw)
                }
                // An existing thumbnail is kept as it is; only a missing one is fetched.
                if (!SharedHelpers.fileExists(thumbnailPathRaw)) {
                    QuaveRioSession.downloadFile(thumbnailUrl, tmpThumbnailPathRaw)
                    loadBalanceEntity.saveDownloadedFile(tmpThumbnailPathRaw, thumbnailPathRaw)
                    File(tmpThumbnailPathRaw).delete()
                }
            }
        }

        // The session file URL wins. Otherwise the first video item's URL is used, and "" when
        // there is none.
        videoUrl = if (downloadSessionFileUrl.isNotBlank()) downloadSessionFileUrl
        else loadBalanceEntity.getVideoItems().firstOrNull()?.url ?: ""

        if (videoUrl.isBlank()) {
            LogHelper.error(
                "QuaveRioHelper", "downloadSessionFile missing video url for sessionId=${session.sessionInfo.sId}"
            )
            // A missing video URL ends the call after any thumbnail download, so the final log
            // line is not written.
            return
        }

        if (videoUrl.isBlank()) {
            LogHelper.info(
                "QuaveRioHelper", "downloadVideo skipped because filePath is blank for session=$sessionId"
            )
        } else {
            val dataDir = App.getBaseStorageDir() + File.separator + "image_to_video" + File.separator + sessionId
            if (!SharedHelpers.fileExists(dataDir)) File(dataDir).mkdirs()

            val tmpVideoPathRaw = dataDir + File.separator + "video.tmp"
            // The video is kept as <sessionId>.mp4 next to the thumbnail, downloaded through
            // video.tmp.
            val videoPathRaw = dataDir + File.separator + sessionId + ".mp4"
            if (SharedHelpers.fileExists(tmpVideoPathRaw)) {
                FileUtils.deleteFile(tmpVideoPathRaw)
            }
            if (!SharedHelpers.fileExists(videoPathRaw)) {
                QuaveRioSession.downloadFile(videoUrl, tmpVideoPathRaw)
                loadBalanceEntity.saveDownloadedFile(tmpVideoPathRaw, videoPathRaw)
                File(tmpVideoPathRaw).delete()
            }
        }

        LogHelper.info(
            "QuaveRioHelper", "retryItem downloadSessionFile thumbnail: $thumbnailUrl video: $videoUrl"
        )
    }

    /**
     * Copies a video into Movies/examplevendor/ExampleApp/image_to_video under the first free
     * name, then asks the media scanner to index it. A source file that does not exist is ignored.
     */
    fun exportVideo(videoFile: File) {
        if (!videoFile.exists()) return

        val moviesPublicStorageDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES
        ).path
        val moviesPath = moviesPublicStorageDirectory + File.separator + "examplevendor" + File.separator + "ExampleApp"
        val moviesFolder = File(moviesPath + File.separator + "image_to_video")

        FileUtils.ensureDirectory(moviesFolder)

        var baseName = FileUtils.getBaseName(videoFile)
        // A null or empty base name falls back to a string resource.
        if (baseName == null || baseName.isEmpty()) baseName = App.getResString(2131756126)

        var i = 0

        try {
            while (true) {
                // Names are tried in order. If "clip.mp4" and "clip(1).mp4" both exist, the copy
                // becomes "clip(2).mp4". Locale.ENGLISH keeps the digits ASCII.
                val fileName = if (i == 0) baseName + ".mp4"
                else baseName + String.format(Locale.ENGLISH, "(%d)", i) + ".mp4"

                // The counter is raised before the check, so the next pass tries the next suffix.
                ++i
                val movieFile = File(moviesFolder, fileName)

                if (!movieFile.exists()) {
                    FileUtils.copyFile(videoFile, movieFile)
                    MediaScannerConnection.scanFile(
                        App.instance.applicationContext, arrayOf(movieFile.toString()), null, null
                    )
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the expected video path only if that file exists, and null otherwise.
     */
    fun findVideoFile(sessionId: Int): String? {
        val dataDir = App.getBaseStorageDir() + File.separator + "image_to_video"
        val videoFilePathRaw = SharedHelpers.concatThenNumber(sessionId, dataDir, File.separator) + File.separator + sessionId + ".mp4"

        if (!SharedHelpers.fileExists(videoFilePathRaw)) return null

        return videoFilePathRaw
    }
}

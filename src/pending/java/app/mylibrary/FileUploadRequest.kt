package app.mylibrary

import W7.s_2
import W7.w_2
import W7.x_2
import java.io.File

/**
 * Carries no authorization headers, unlike the other builders, and streams the file.
 */
internal suspend fun fileUploadRequest(
    url: String,
    file: File,
    mediaType: s_2,
    contentType: String
): w_2 {
    return w_2.a_2().run {
        k(url)
        // request body streamed from the file
        i(x_2(mediaType, file))
        a("Content-Type", contentType)
        b()
    }
}

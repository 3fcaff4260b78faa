/*
 * Lists the states a task query can report; each constant's value string equals its own name, so
 * name and value give identical text.
 */
package com.torletro.videoaddesigner.syteVo.data

import androidx.annotation.Keep

@Keep
enum class SyteVoQueryStatusType(val value: String) {
    Init("Init"),
    GotUploadLink("GotUploadLink"),
    Waiting("Waiting"),
    DownloadingSourceFile("DownloadingSourceFile"),
    Applying("Applying"),
    UploadingResultFiles("UploadingResultFiles"),
    Cancelled("Cancelled"),
    Abandoned("Abandoned"),
    Timeout("Timeout"),
    Done("Done"),
    Error("Error"),
    Error_NSFW("Error_NSFW"),
    Error_Server("Error_Server"),
    Unsupported("Unsupported"),
}

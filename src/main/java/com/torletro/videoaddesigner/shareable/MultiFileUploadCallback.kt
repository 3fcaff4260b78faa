/*
 * Uploads the files of a shared map one at a time. Each successful response takes the first
 * remaining entry out of the map and starts its upload through ShareableManager.uploadFile,
 * passing the same map along, until an empty map ends the chain with onComplete.
 */
package com.torletro.videoaddesigner.shareable

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class MultiFileUploadCallback(val callback: ShareableManager.ShareableCallBack,
                              val files: MutableMap<String, File>,
                              val uploadParams: ShareableManager.UploadParams,
                              val progressListener: ShareableManager.ProgressListener?
) : Callback
{
    override fun onFailure(call: Call, e: IOException) {
        // ShareableCallBack2 callers also receive the failed Call.
        if (callback is ShareableManager.ShareableCallBack2) {
            callback.onFailure(call, e)
        }
        else {
            callback.onFailure(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is never read, so the response is closed at once; isSuccessful only checks the
        // status code.
        response.close()
        if (!response.isSuccessful) {
            onFailure(call, IOException("File upload was not successful"))
            return
        }
        if (files.isEmpty()) {
            callback.onComplete(uploadParams)
        } else {
            val assetPathName = files.keys.first()
            val file = files.values.first()
            // Removing the entry before its upload starts keeps the next response from picking the
            // same file.
            files.remove(assetPathName)
            ShareableManager.uploadFile(assetPathName, file, files, uploadParams, callback, progressListener)
        }
    }
}

/*
 * Maps AI model CMS items to and from rows of a SQLite table named QuaveRioAIModelContract.
 * createTableSql defines the table, and columnNames lists the same 22 columns in the same order
 * for projections. toContentValues flattens an item into a row, storing its list fields as Gson
 * JSON text, which deserializeActionIdInfo and deserializeModeInfo read back into lists.
 */
package app.quaverio.db

import android.content.ContentValues
import com.torletro.videoaddesigner.database.quaverio.ActionIdInfoListTypeToken
import com.torletro.videoaddesigner.database.quaverio.ModeInfoListTypeToken
import com.torletro.videoaddesigner.quaverio.data.CMS.ActionIdInfo
import com.torletro.videoaddesigner.quaverio.data.CMS.GQuaveRioAIModelCMSItem
import com.torletro.videoaddesigner.quaverio.data.CMS.ModeInfo

object QuaveRioAIModelContract {

    fun deserializeActionIdInfo(json: String?): List<ActionIdInfo> {
        // Null or empty column text yields an empty list without calling Gson.
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            val type = ActionIdInfoListTypeToken().type
            val list = com.google.gson.Gson().fromJson<List<ActionIdInfo>>(json, type)
            // A null result from Gson also becomes an empty list, so callers never get null.
            list ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun deserializeModeInfo(json: String?): List<ModeInfo> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            val type = ModeInfoListTypeToken().type
            val list = com.google.gson.Gson().fromJson<List<ModeInfo>>(json, type)
            list ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Names and order match createTableSql one for one, so adding a column means editing both
     * lists and toContentValues.
     */
    val columnNames = arrayOf(
        "_id", "guid", "name", "type", "usageType", "contentVer", "thumbnailUrl", "thumbnailMD5",
        "actionIdInfo", "modeInfo", "modelDescription", "promptPlaceHolder", "vendorToServer",
        "audioSettingToServer", "forceAudio", "canStartEndFrame", "noFace", "noRefund", "audioDescription",
        "qualityTooltip", "promptCharLimit", "tags"
    )

    /**
     * The autoincrement _id is unique on its own, so every (guid, _id) pair is unique and two rows
     * may still share a guid.
     */
    fun createTableSql(): String = "CREATE TABLE QuaveRioAIModelContract (" +
        listOf(
            "_id INTEGER PRIMARY KEY AUTOINCREMENT",
            "guid TEXT",
            "name TEXT",
            "type TEXT",
            "usageType TEXT",
            "contentVer INTEGER",
            "thumbnailUrl TEXT",
            "thumbnailMD5 TEXT",
            "actionIdInfo TEXT",
            "modeInfo TEXT",
            "modelDescription TEXT",
            "promptPlaceHolder TEXT",
            "vendorToServer TEXT",
            "audioSettingToServer TEXT",
            "forceAudio TEXT",
            "canStartEndFrame INTEGER",
            "noFace INTEGER",
            "noRefund INTEGER",
            "audioDescription TEXT",
            "qualityTooltip TEXT",
            "promptCharLimit INTEGER",
            "tags TEXT"
        ).joinToString(", ") +
        ", UNIQUE (guid, _id))"

    /**
     * _id is not put, so SQLite assigns it on insert.
     */
    fun toContentValues(item: GQuaveRioAIModelCMSItem): ContentValues {
        return ContentValues().apply {
            put("guid", item.guid)
            put("name", item.name)
            put("type", item.type)
            put("usageType", item.usageType)
            put("contentVer", item.contentVer)
            put("thumbnailUrl", item.thumbnailUrl)
            put("thumbnailMD5", item.thumbnailMD5)
            // This JSON text is what deserializeActionIdInfo parses, and modeInfo on the next line
            // pairs with deserializeModeInfo in the same way.
            put("actionIdInfo", com.google.gson.Gson().toJson(item.actionIdInfo))
            put("modeInfo", com.google.gson.Gson().toJson(item.modeInfo))
            put("modelDescription", item.modelDescription)
            put("promptPlaceHolder", item.promptPlaceHolder)
            put("vendorToServer", item.vendorToServer)
            put("audioSettingToServer", item.audioSettingToServer)
            // A null forceAudio is stored as an empty string instead of SQL NULL.
            put("forceAudio", item.forceAudio.orEmpty())
            // Booleans go into the INTEGER columns as 1 or 0.
            put("canStartEndFrame", if (item.canStartEndFrame) 1 else 0)
            put("noFace", if (item.noFace) 1 else 0)
            put("noRefund", if (item.noRefund) 1 else 0)
            put("audioDescription", item.audioDescription)
            // Tooltip entries are joined by newlines, so a list of A and B is stored as A, a
            // newline, then B in one TEXT value.
            put("qualityTooltip", item.qualityTooltip.joinToString("\n"))
            put("promptCharLimit", item.promptCharLimit)
            put("tags", com.google.gson.Gson().toJson(item.tags))
        }

    }
}

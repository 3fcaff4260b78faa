/*
 * Reads locally stored CMS content from the SQLite database held by the content store and turns
 * each row into an adapter data object. It also keeps ETag strings in a private SharedPreferences
 * file. The three loaders share one pattern: they get the database or return an empty collection,
 * then query every listed column of one table with no filter or ordering, then walk the cursor
 * from its first row and close it in finally. An exception raised partway through is logged, and
 * the rows gathered so far are returned, so callers get partial results instead of an error. The
 * ETag methods do not touch the database; they share only the preferences file name.
 */
package app.quaverio.remote

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.data.QuaveRioAIModelActionIdInfo
import app.data.QuaveRioAIModelModeInfo
import app.data.QuaveRioInspirationAdapterItemData
import app.data.QuaveRioAIModelAdapterItemData
import app.quaverio.db.QuaveRioAIModelContract
import app.quaverio.db.QuaveRioContentStore
import app.quaverio.db.QuaveRioInspirationTable
import app.quaverio.db.QuaveRioUiTranslationMapper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.data.CMS.Tag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * QuaveRio CMS 数据的本地读取（AI Model、灵感、UI 翻译）与 ETag 存取。
 */
class QuaveRioCmsRepository(
    val dao: QuaveRioContentStore = QuaveRioContentStore()
) {
    companion object

    /** 从 DB 加载 AI Model。 */
    fun loadAiModels(): ArrayList<QuaveRioAIModelAdapterItemData> {
        // Rows are appended in the order the cursor returns them, and the query gives no ORDER BY,
        // so the list order is not fixed by this code.
        val data = arrayListOf<QuaveRioAIModelAdapterItemData>()
        var cs: Cursor? = null
        try {
            // With no database available the empty list is returned at once, and nothing is
            // logged.
            val db = dao.database ?: return data
            cs = db.query("QuaveRioAIModelContract", QuaveRioAIModelContract.columnNames, null, null, null, null, null)
            if (cs == null) {
                Log.d(dao.tag, "getQuaveRioAIModelFromDatabase cursor is null")
                return data
            }
            // moveToFirst both tests for rows and puts the cursor on the first one. The do-while
            // below depends on this, because its body reads a row before the first moveToNext
            // call.
            if (!cs.moveToFirst() && cs.count <= 0) {
                Log.d(dao.tag, "Database has no AI Model records.")
                return data
            }
            // Column indices are looked up once by name before the loop, so the reads do not
            // depend on the order of columnNames.
            val idIndex = cs.getColumnIndex("_id")
            val guidIndex = cs.getColumnIndex("guid")
            val nameIndex = cs.getColumnIndex("name")
            val thumbnailIndex = cs.getColumnIndex("thumbnailUrl")
            val thumbnailMD5Index = cs.getColumnIndex("thumbnailMD5")
            val actionIdInfoIndex = cs.getColumnIndex("actionIdInfo")
            val modeInfoIndex = cs.getColumnIndex("modeInfo")
            val modelDescriptionIndex = cs.getColumnIndex("modelDescription")
            val promptPlaceHolderIndex = cs.getColumnIndex("promptPlaceHolder")
            val vendorToServerIndex = cs.getColumnIndex("vendorToServer")
            val audioSettingToServerIndex = cs.getColumnIndex("audioSettingToServer")
            val forceAudioIndex = cs.getColumnIndex("forceAudio")
            val canStartEndFrameIndex = cs.getColumnIndex("canStartEndFrame")
            val noFaceIndex = cs.getColumnIndex("noFace")
            val noRefundIndex = cs.getColumnIndex("noRefund")
            val audioDescriptionIndex = cs.getColumnIndex("audioDescription")
            val qualityTooltipIndex = cs.getColumnIndex("qualityTooltip")
            val promptCharLimitIndex = cs.getColumnIndex("promptCharLimit")
            val tagsIndex = cs.getColumnIndex("tags")
            do {
                val id = cs.getInt(idIndex)
                val guid = cs.getString(guidIndex)
                val name = cs.getString(nameIndex)
                // Nullable text columns become empty strings here, but guid and name stay nullable
                // so the later check can skip the row.
                val thumbnail = cs.getString(thumbnailIndex) ?: ""
                val thumbnailMD5 = cs.getString(thumbnailMD5Index) ?: ""
                // The column holds serialized list text that the contract parses, and the fields
                // of its first element are copied into a new app-level object.
                val actionIdInfoList = QuaveRioAIModelContract.deserializeActionIdInfo(cs.getString(actionIdInfoIndex))
                // Only the first parsed entry is used, and the rest are ignored. An empty or
                // unparsable list falls back to a default QuaveRioAIModelActionIdInfo.
                val actionIdInfo: QuaveRioAIModelActionIdInfo = if (actionIdInfoList.isNotEmpty()) {
                    val info = actionIdInfoList[0]
                    QuaveRioAIModelActionIdInfo(pattern = info.pattern, prefix = info.prefix, quantity = info.quantity, unit = info.unit, attr1 = info.attr1, attr2 = info.attr2, attr3 = info.attr3, attr4 = info.attr4)
                } else QuaveRioAIModelActionIdInfo()
                // Each parsed mode entry is mapped field by field, with renames: guid becomes
                // nameGuid, actionIDMode becomes actionIDAttr, and modelNameToServer becomes
                // modelServerName.
                val modeInfo = QuaveRioAIModelContract.deserializeModeInfo(cs.getString(modeInfoIndex)).map { info ->
                    QuaveRioAIModelModeInfo(mode = info.mode, nameGuid = info.guid, actionIDAttr = info.actionIDMode, modelServerName = info.modelNameToServer, duration = info.duration, inputLimit = info.inputLimit, outputAspectRatio = info.outputAspectRatio, outputResolution = info.outputResolution, inputUpperBound = info.inputUpperBound)
                }
                val modelDescription = cs.getString(modelDescriptionIndex) ?: ""
                val promptPlaceHolder = cs.getString(promptPlaceHolderIndex) ?: ""
                val vendorToServer = cs.getString(vendorToServerIndex) ?: ""
                val audioSettingToServer = cs.getString(audioSettingToServerIndex) ?: ""
                val forceAudio = cs.getString(forceAudioIndex) ?: ""
                // These three integer columns count as true only when they equal 1, so a stored 0
                // or 2 both give false.
                val canStartEndFrame = cs.getInt(canStartEndFrameIndex) == 1
                val noFace = cs.getInt(noFaceIndex) == 1
                val noRefund = cs.getInt(noRefundIndex) == 1
                val audioDescription = cs.getString(audioDescriptionIndex) ?: ""
                val qualityTooltip = cs.getString(qualityTooltipIndex) ?: ""
                // The limit is taken as stored, with no default or range check.
                val promptCharLimit = cs.getInt(promptCharLimitIndex)
                val tagsJson = cs.getString(tagsIndex)
                // Null or blank tags text gives an empty list without calling Gson. Malformed JSON
                // is caught right here and logged as a warning, so one bad tags value does not
                // abort the whole load the way other exceptions do.
                val tags: List<Tag> = if (tagsJson.isNullOrBlank()) emptyList() else {
                    try {
                        // The anonymous TypeToken subclass keeps the List<Tag> generic type for
                        // Gson. fromJson can return null, for example for the JSON text null,
                        // hence the fallback.
                        Gson().fromJson<List<Tag>>(tagsJson, object : TypeToken<List<Tag>>() {}.type) ?: emptyList()
                    } catch (ex: Exception) {
                        Log.w(dao.tag, "Error parsing tags JSON: $tagsJson", ex)
                        emptyList()
                    }
                }
                // A row with a null guid or name is logged and skipped, so the remaining rows still
                // load.
                if (guid == null || name == null) {
                    Log.w(dao.tag, "Skipping AI Model row with null guid or name, id: $id")
                    // In a do-while, continue jumps to the loop condition, so moveToNext still
                    // advances the cursor and the skipped row is not read again.
                    continue
                }
                // The constructor arguments are positional, so their order must match the data
                // class. The trailing false and empty string are the same for every row, and tags
                // are reduced to their guid values only.
                data.add(
                    QuaveRioAIModelAdapterItemData(
                        id, guid!!, name!!, modelDescription, promptPlaceHolder,
                        thumbnail, thumbnailMD5, modeInfo, actionIdInfo,
                        vendorToServer, audioSettingToServer, forceAudio,
                        canStartEndFrame, noFace, noRefund, audioDescription,
                        qualityTooltip, promptCharLimit, false, "", tags.map { tag -> tag.guid }
                    )
                )
            } while (cs.moveToNext())
        } catch (e: Exception) {
            // Any other exception ends the loop. Rows added before it stay in the returned list,
            // and the failure is logged only at debug level.
            Log.d(dao.tag, "getQuaveRioAIModelFromDatabase exception: $e")
        } finally {
            // Closing in finally releases the cursor on every path, including the early returns
            // made inside try after the query.
            cs?.close()
        }
        return data
    }

    /** 从 DB 加载灵感。 */
    fun loadInspirations(): ArrayList<QuaveRioInspirationAdapterItemData> {
        // Unlike loadAiModels, this loader never skips a row. Every null text column, guid and
        // name included, becomes an empty string, so a row with no guid still appears in the list.
        val data = arrayListOf<QuaveRioInspirationAdapterItemData>()
        var cs: Cursor? = null
        try {
            val db = dao.database ?: return data
            cs = db.query("QuaveRioInspirationContract", QuaveRioInspirationTable.columnNames, null, null, null, null, null)
            if (cs == null) {
                Log.d(dao.tag, "getQuaveRioInspirationFromDatabase cursor is null")
                return data
            }
            if (!cs.moveToFirst() && cs.count <= 0) {
                Log.d(dao.tag, "Database has no Inspiration records.")
                return data
            }
            val idIndex = cs.getColumnIndex("_id")
            val guidIndex = cs.getColumnIndex("guid")
            val nameIndex = cs.getColumnIndex("name")
            val aiModelIndex = cs.getColumnIndex("aiModel")
            val thumbnailIndex = cs.getColumnIndex("thumbnail")
            val thumbnailMD5Index = cs.getColumnIndex("thumbnailMD5")
            val animatedThumbnailIndex = cs.getColumnIndex("animatedThumbnail")
            val animatedThumbnailMD5Index = cs.getColumnIndex("animatedThumbnailMD5")
            val sourceImageIndex = cs.getColumnIndex("sourceImage")
            val sourceImageMD5Index = cs.getColumnIndex("sourceImageMD5")
            val defaultModeIndex = cs.getColumnIndex("defaultMode")
            val defaultAspectRatioIndex = cs.getColumnIndex("defaultAspectRatio")
            val defaultSoundStateIndex = cs.getColumnIndex("defaultSoundState")
            val defaultDurationIndex = cs.getColumnIndex("defaultDuration")
            val styleDescribeIndex = cs.getColumnIndex("styleDescribe")
            val styleDescribeENGIndex = cs.getColumnIndex("styleDescribeENG")
            val descriptionIndex = cs.getColumnIndex("description")
            do {
                // The row's _id column becomes dbUniqueID, and every other field is read by name
                // from the matching column.
                val item = QuaveRioInspirationAdapterItemData(
                    dbUniqueID = cs.getInt(idIndex),
                    guid = cs.getString(guidIndex) ?: "",
                    name = cs.getString(nameIndex) ?: "",
                    aiModel = cs.getString(aiModelIndex) ?: "",
                    thumbnail = cs.getString(thumbnailIndex) ?: "",
                    thumbnailMD5 = cs.getString(thumbnailMD5Index) ?: "",
                    animatedThumbnail = cs.getString(animatedThumbnailIndex) ?: "",
                    animatedThumbnailMD5 = cs.getString(animatedThumbnailMD5Index) ?: "",
                    sourceImage = cs.getString(sourceImageIndex) ?: "",
                    sourceImageMD5 = cs.getString(sourceImageMD5Index) ?: "",
                    defaultMode = cs.getString(defaultModeIndex) ?: "",
                    defaultAspectRatio = cs.getString(defaultAspectRatioIndex) ?: "",
                    defaultSoundState = cs.getString(defaultSoundStateIndex) ?: "",
                    defaultDuration = cs.getString(defaultDurationIndex) ?: "",
                    styleDescribe = cs.getString(styleDescribeIndex) ?: "",
                    styleDescribeENG = cs.getString(styleDescribeENGIndex) ?: "",
                    description = cs.getString(descriptionIndex) ?: ""
                )
                data.add(item)
            } while (cs.moveToNext())
        } catch (e: Exception) {
            Log.d(dao.tag, "getQuaveRioInspirationFromDatabase exception: $e")
        } finally {
            cs?.close()
        }
        return data
    }

    /** 从 DB 加载 UI 翻译（guid -> name）。 */
    fun loadUiTranslations(): HashMap<String, String> {
        // Builds a map from guid to name. If two rows share a guid, the later one overwrites the
        // earlier, so the last row returned wins.
        val hashMap = hashMapOf<String, String>()
        var cs: Cursor? = null
        try {
            // A missing database returns the empty map, and any exception leaves whatever entries
            // were already added.
            val db = dao.database ?: return hashMap
            cs = db.query("QuaveRioUITranslationContract", QuaveRioUiTranslationMapper.columnNames, null, null, null, null, null)
            if (cs == null) {
                Log.d(dao.tag, "getQuaveRioUITranslationFromDatabase cursor is null")
                return hashMap
            }
            if (!cs.moveToFirst() && cs.count <= 0) {
                Log.d(dao.tag, "Database has no UI Translation records.")
                return hashMap
            }
            val guidIndex = cs.getColumnIndex("guid")
            val nameIndex = cs.getColumnIndex("name")
            do {
                val guid = cs.getString(guidIndex)
                val name = cs.getString(nameIndex)
                hashMap[guid] = name
            } while (cs.moveToNext())
        } catch (e: Exception) {
            Log.d(dao.tag, "getQuaveRioUITranslationFromDatabase exception: $e")
        } finally {
            cs?.close()
        }
        return hashMap
    }

    /** ETag 读写（SharedPreferences）。 */
    fun getEtag(key: String): String {
        // The preferences file is looked up by name on each call, and a key that was never saved
        // reads back as the empty string.
        val sp = App.instance.applicationContext
            .getSharedPreferences("image_to_video_cms_etag", Context.MODE_PRIVATE)
        return sp?.getString(key, "") ?: ""
    }

    fun saveEtag(key: String, value: String) {
        val sp = App.instance.applicationContext
            .getSharedPreferences("image_to_video_cms_etag", Context.MODE_PRIVATE)
        // apply writes to disk asynchronously, so saveEtag returns before the value is persisted.
        // A getEtag call in the same process right afterward still sees the new value from memory.
        sp?.edit()?.putString(key, value)?.apply()
    }
}

package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**当前模板热点指标*/
open class TemplateStatsRealmObject(
    var id:Long? = null,
    @SerializedName(value="viewCount")
    var viewCount:Int = 0,//浏览量
    @SerializedName(value="likeCount")
    var likeCount:Int = 0,//点赞量
    @SerializedName(value="commentCount")
    var commentCount: Int = 0,//评论量
    @SerializedName(value="remixCount")
    var remixCount:Int = 0,//剪辑量
    @SerializedName(value="downloadCount")
    var downloadCount: Int = 0//下载量
) : RealmObject()

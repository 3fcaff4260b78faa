package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**模板点赞信息*/
open class TemplateLikeStatsRealmObject(
    @SerializedName(value="createdTime")//点赞操作时间
    var createdTime:Int= 0,

    @SerializedName(value="memberId")//点赞操作用户
    var memberId:Int = 0,

    @SerializedName(value="targetId")//点赞操作资源target_id
    var targetId:Long = 0L,

    @SerializedName(value="targetType")//点赞操作资源target_type
    var targetType:String? = null
):RealmObject()

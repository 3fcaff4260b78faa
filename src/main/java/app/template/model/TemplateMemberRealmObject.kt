package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**模板创作者 */
open class TemplateMemberRealmObject(
    var templateId:Long? =0L, //当前模板ID

    @SerializedName("avatar") //创建者头像
    var avatar:String? =null,

    @SerializedName("id") // 创建者ID
    var id:Int =0,

    @SerializedName("userName") //创建者名称
    var userName:String? =null

):RealmObject()

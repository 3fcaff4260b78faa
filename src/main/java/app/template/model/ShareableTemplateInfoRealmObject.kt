package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**模板信息*/
open class ShareableTemplateInfoRealmObject(
    @SerializedName(
        "categoryId" //模板分类ID
    ) var categoryId: RealmList<String>? = null,

    @SerializedName(
        value = "category" //模板分类
    ) var category: RealmList<String>? = null,

    @SerializedName(
        value = "contentVersion"//模板的内容版本
    )
    var contentVersion: Double? = null,

    @SerializedName(
        value = "createdTime"//模板创建时间
    )
    var createdTime:Int = 0,

    @SerializedName(
        value = "description"//模板描述内容
    )var description:String? =null,

    @SerializedName(value = "guid")//模板的GUID
    var guid:String? =null,

    @PrimaryKey
    @SerializedName(
        value = "id"//模板ID
    )var id:Long? =null,


    @SerializedName(
        value = "name"//模板名称
    )var name:String? =null,


    @SerializedName(
        value="cl"
    )var cl:Boolean? =null,

    @SerializedName(value="isReviewed")//模板是否评审过
    var isReviewed:Boolean? =null,

    @SerializedName(value = "mediaType")//剪辑类型
    var mediaType: String? = null,

    @SerializedName(
        value = "member"//模板的创作者
    )var member:TemplateMemberRealmObject? =null,

    @SerializedName("metadata")//模板的元数据
    var metadata:QueryTemplateMetadata? =null,

    @SerializedName(value = "platform")//剪辑平台
    var platform: String? = null,

    @SerializedName(value = "reviewStatus")//模板评审状态
    var reviewStatus: String? = null,

    @SerializedName(value="stats")//模板的统计指标（浏览量、点赞量、评论数等）
    var templateStatsRealmObject:TemplateStatsRealmObject? =null,

    @SerializedName(
        value ="myLike"//当前用户的点赞信息
    )var myLike:TemplateLikeStatsRealmObject? =null,

    @SerializedName(
        value = "timestamp"//模板时间戳
    )var timestamp:Long? =null,

    @SerializedName(
        value = "status"//状态码
    )var status:Int =0,

    @SerializedName(
        value="error"//错误信息
    )var error:String? =null,

    @SerializedName(
        value="message"//响应信息
    )var message:String? =null,

    @SerializedName(
        value="path"//请求路径
    )var path:String? =null,

    @SerializedName(
        value = "usageType"//模板使用类型
    )var usageType:String? =null


):RealmObject()

package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**模板列表响应*/
open class ShareableTemplateResponseRealmObject(

    var source_categoryId: String? = null,//请求参数分类ID


    @SerializedName(value = "results") //模板信息列表
    var templateList: RealmList<ShareableTemplateInfoRealmObject>?=null,

    @SerializedName(value = "nextToken") //下一页请求令牌
    var nextToken:String? =null,

    @SerializedName(value = "previousToken")//上一页请求令牌
    var previousToken:String? =null

):RealmObject()

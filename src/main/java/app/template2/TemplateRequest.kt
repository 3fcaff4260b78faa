package app.template2

import app.feature.RemoteConfigHolder
import com.torletro.videoaddesigner.util.MultiPageRequest

/**
 * The CMS query of the editor's filter (LUT) templates. The service type the server files them
 * under is a remote config value; the versions are those of the other CMS template queries.
 */
class TemplateRequest : MultiPageRequest.MultiPageUriProvider {
    override fun serviceType(): String = RemoteConfigHolder.getString2("filter_template_service_type")

    override fun categoryVer(): String = "3.0"

    override fun contentVer(): String = "3.0"
}

/*
 * Holds an immutable template result: aspect ratio, template and image paths, and template id.
 * These default to TAR_1_1 and empty strings.
 */
package eltetia.model

import com.torletro.videoaddesigner.templatexml.APPTemplateParser

data class ElteTiaResultData(
    val aspectRatio: APPTemplateParser.AspectRatio = APPTemplateParser.AspectRatio.TAR_1_1,
    val templatePath: String = "",
    val imagePath: String = "",
    val templateId: String = "",
)

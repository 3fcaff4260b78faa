package sytevo.data

/**
 * The kind of AI task a history item comes from.
 * @property value The type sent to the server with an upload of the result.
 * @property typeName The name the creation is logged and stored under.
 */
enum class SyteVoType(val value: String, val typeName: String) {
    AIQuaveRio("image_to_video", "Image_to_Video"),
    BrateVex("virtual_try_on", "Virtual_Try_On"),
    ElteTia("ai_magic_designer", "AI_Magic_Designer"),
    RenroZo("event_invitation", "Event_Invitation"),
    TalvoNix("product_on_model", "Product_On_Model"),
}

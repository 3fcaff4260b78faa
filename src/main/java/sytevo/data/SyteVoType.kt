package sytevo.data

/**
 * The kind of AI task a history item comes from.
 * @property typeId The id the server and the history store know the type by.
 * @property typeName The name shown for the type and logged with a creation.
 */
enum class SyteVoType(val typeId: String, val typeName: String) {
    AIQuaveRio("image_to_video", "Image_to_Video"),
    BrateVex("virtual_try_on", "Virtual_Try_On"),
    ElteTia("ai_magic_designer", "AI_Magic_Designer"),
    RenroZo("event_invitation", "Event_Invitation"),
    TalvoNix("product_on_model", "Product_On_Model"),
}

package app.quaverio.db

/** The QuaveRioUITranslationContract table: one localized name per CMS guid. */
object QuaveRioUiTranslationMapper {
    val columnNames = arrayOf("_id", "guid", "name")

    fun createTableSql(): String = "CREATE TABLE QuaveRioUITranslationContract (" +
        "_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, name TEXT)"
}

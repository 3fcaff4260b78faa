package app.net2

/**
 * The page type a member sign page is opened with: value is its "type" query parameter. EmptyTag
 * (an empty value, left out of the URL) opens the default sign-in page.
 */
abstract class TaggedBase(val value: String) {
    class EmptyTag private constructor() : TaggedBase("") {
        companion object {
            @JvmField
            val instance = EmptyTag()
        }
    }
}

package page

/** The pages of the magic designer (ElteTiaActivity): the describe page and the template page. */
enum class AIMagicPage {
    DESCRIPTION,
    TEMPLATE,
}

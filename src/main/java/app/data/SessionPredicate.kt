package app.data

// Matches the session whose id equals the numeric value of [value].
class SessionPredicate(
    val value: String
) : (SessionApplyResult) -> Boolean {
    /**
     * Throws NumberFormatException when value is not an integer string, for example "12a".
     */
    override fun invoke(session: SessionApplyResult): Boolean =
        session.sessionInfo.sId == value.toInt()
}

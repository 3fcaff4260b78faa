package tasks

import app.data.SessionApplyResult

/** Orders stored QuaveRio sessions newest first (by the time each was created). */
class SessionComparator : Comparator<SessionApplyResult> {
    override fun compare(a: SessionApplyResult, b: SessionApplyResult): Int = b.timestamp.compareTo(a.timestamp)
}

package com.lanrato.riversdk.core.score

/**
 * The texts of the rating and feedback dialogs, as the server sends them (Gson names).
 */
data class ShowInfo(
    val rate_game: String?,
    val tap_to_rate: String?,
    val thanks_positive: String?,
    val leave_review: String?,
    val go_now: String?,
    val thanks_feedback: String?,
    val leave_opinion: String?,
    val suggestion: String?,
    val maybe_later: String?,
    val not_yet: String?,
    val feedback: String?,
    val input_suggest: String?,
    val submit_now: String?
)

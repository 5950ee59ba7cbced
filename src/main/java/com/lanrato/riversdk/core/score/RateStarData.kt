package com.lanrato.riversdk.core.score

/**
 * One star of the rating row: lit when isRate.
 */
data class RateStarData(var isRate: Boolean)

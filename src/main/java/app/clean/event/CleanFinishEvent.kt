/*
 * Carries a garbage size as a Long, which is zero when none is given.
 */
package app.clean.event

data class CleanFinishEvent(val garbageSize: Long = 0)

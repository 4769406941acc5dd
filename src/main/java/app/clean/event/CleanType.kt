/*
 * The providers post this to mark which group's selection changed.
 */
package app.clean.event

enum class CleanType { Cache, File, Ads, All }

package app.settings

/**
 * One battery temperature reading, in whole degrees Celsius.
 */
class TemperatureEvent(val temperature: Int)

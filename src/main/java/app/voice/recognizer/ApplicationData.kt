/*
 * Plain pair of a name and a version string, compared by value.
 */
package app.voice.recognizer

data class ApplicationData constructor(val name: String,
                                       val version: String)

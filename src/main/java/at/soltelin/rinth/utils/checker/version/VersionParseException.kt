/*
 * Plain exception subclass carrying just a message, with no cause.
 */
package at.soltelin.rinth.utils.checker.version

class VersionParseException(message: String) : Exception(message)

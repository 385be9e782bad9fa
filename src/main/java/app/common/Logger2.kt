package app.common

/**
 * The repositories' logger, handed to ApiErrorParser.
 */
class Logger2

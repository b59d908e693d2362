package com.cyvaro.kmm.thub

/**
 * Thrown when a call needs a signed-in user and there is none, or no token can be had for it.
 */
class UserNotAuthenticatedException(message: String? = null) : Exception(message)

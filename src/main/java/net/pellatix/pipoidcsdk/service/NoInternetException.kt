/*
 * Exception that holds only a message and no cause.
 */
package net.pellatix.pipoidcsdk.service

class NoInternetException(message: String): Exception(message)

/*
 * Stand-in for Google Play services' ApiException (a sign-in service's, not rebuilt here):
 * the failure of a sign-in, with its status code.
 */
package com.google.android.gms.common.api

/**
 * The message is fixed here; Play services' ApiException takes a Status and builds "code:
 * message".
 */
class ApiException(val statusCode: Int) : Exception("Sign-in failed with status code $statusCode")

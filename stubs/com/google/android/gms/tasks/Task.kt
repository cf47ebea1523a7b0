/*
 * Stand-in for Google Play services' Task (a sign-in service's, not rebuilt here):
 * a finished task, holding its result or the exception it failed with.
 */
package com.google.android.gms.tasks

class Task<TResult>(private val result: TResult?, private val exception: Exception?) {

    fun <X : Throwable> getResult(exceptionType: Class<X>): TResult? {
        if (exception != null) {
            // Other failures become a plain RuntimeException here; Play services throws
            // RuntimeExecutionException.
            throw if (exceptionType.isInstance(exception)) exceptionType.cast(exception) else RuntimeException(exception)
        }
        return result
    }
}

/*
 * Generic callback that delivers a typed result on success or signals failure with no data.
 */
package com.quasatro.youbo.utils.tool

interface TBBListener<T> {
    fun onSuccess(data: T)
    fun onFailure()
}

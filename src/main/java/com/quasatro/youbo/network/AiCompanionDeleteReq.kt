/*
 * Delete request whose only field is a non-nullable Long id.
 */
package com.quasatro.youbo.network

data class AiCompanionDeleteReq(val id: Long)

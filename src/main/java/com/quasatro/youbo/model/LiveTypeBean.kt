/*
 * Models a response whose Data carries only an integer push_server value.
 */
package com.quasatro.youbo.model

class LiveTypeBean {


   data class MainData (
           val data: Data,
           val code: Int,
           val message: String
   )
   data class Data (
           val push_server: Int
   )
}

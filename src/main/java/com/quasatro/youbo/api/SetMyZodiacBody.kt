/*
 * Request body carrying one zodiac string, which may not be null.
 */
package com.quasatro.youbo.api

data class SetMyZodiacBody(
  val zodiac: String
)

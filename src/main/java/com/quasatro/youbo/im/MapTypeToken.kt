/*
 * Lets Gson deserialize JSON into a map of String keys to untyped values.
 */
package com.quasatro.youbo.im

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()

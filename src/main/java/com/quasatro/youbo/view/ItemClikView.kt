/*
 * payOrder takes any object, and @Throws declares JSONException as checked for Java callers.
 */
package com.quasatro.youbo.view

import org.json.JSONException

interface ItemClikView {
   @Throws(JSONException::class)
   fun payOrder(order: Any)
}

// Stand-in: the "kankan" wheel widget's adapter over an array (see WheelView); the item text sizes are kept.
package kankan.wheel.widget.adapters

import android.content.Context

class ArrayWheelAdapter<T>(val context: Context, private val items: Array<T>?, val textSize: Int = 18, val selectedTextSize: Int = 18) {
    fun itemTexts(): List<String> = items?.map { it?.toString() ?: "" } ?: emptyList()
}

// Stand-in: the "kankan" wheel widget (android-wheel), which no registry serves. A scrolling picker of the adapter's
// items, on the platform's NumberPicker, that tells its changing listeners when the current item moves.
package kankan.wheel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import kankan.wheel.widget.adapters.ArrayWheelAdapter

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    private val changingListeners = ArrayList<OnWheelChangedListener>()

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, oldVal, newVal -> changingListeners.forEach { it.onChanged(this, oldVal, newVal) } }
    }

    var viewAdapter: ArrayWheelAdapter<*>? = null
        set(adapter) {
            field = adapter
            val items = adapter?.itemTexts().orEmpty().ifEmpty { listOf("") }
            displayedValues = null
            minValue = 0
            maxValue = items.size - 1
            displayedValues = items.toTypedArray()
            value = 0
        }

    var currentItem: Int
        get() = value
        set(index) {
            val old = value
            value = index
            if (old != value) changingListeners.forEach { it.onChanged(this, old, value) }
        }

    /** The wheel shows this many rows; the platform picker always shows three. */
    fun setVisibleItems(count: Int) {}

    fun addChangingListener(listener: OnWheelChangedListener) {
        changingListeners.add(listener)
    }
}

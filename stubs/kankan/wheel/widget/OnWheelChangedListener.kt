// Stand-in: the "kankan" wheel widget's change listener (see WheelView).
package kankan.wheel.widget

interface OnWheelChangedListener {
    fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int)
}

package com.quasatro.youbo.utils.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.R

/**
 * A TextView that shows small tags in front of its text (a goods name after "直播上新"). Each tag
 * is a TextView inflated from a tag layout, drawn into the text as an image.
 */
class TagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /** The tags all drawn with the first tag layout. */
    fun setContentAndTag(content: String?, tags: List<String>) {
        setContentAndTagOther(content, tags, tags.map { R.layout.item_tag_one })
    }

    /** tags[i] drawn with layouts[i]. */
    fun setContentAndTagOther(content: String?, tags: List<String>, layouts: List<Int>) {
        val text = SpannableStringBuilder()
        for (i in tags.indices) {
            val start = text.length
            text.append(tags[i])
            text.setSpan(ImageSpan(tagDrawable(tags[i], layouts[i]), ImageSpan.ALIGN_BASELINE), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(" ")
        }
        text.append(content ?: "")
        setText(text)
    }

    private fun tagDrawable(tag: String, layout: Int): BitmapDrawable {
        val tagView = LayoutInflater.from(context).inflate(layout, null) as TextView
        tagView.text = tag
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        tagView.measure(unspecified, unspecified)
        val width = Math.max(1, tagView.measuredWidth)
        val height = Math.max(1, tagView.measuredHeight)
        tagView.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        tagView.draw(Canvas(bitmap))
        val drawable = BitmapDrawable(resources, bitmap)
        drawable.setBounds(0, 0, width, height)
        return drawable
    }
}

/*
 * Shows picked images and videos in a RecyclerView, appending an extra placeholder ImageItem as an
 * add tile while fewer than maxImgCount items are present. setImages copies the input list and
 * decides whether to add the placeholder, and images returns the list without it. Each
 * SelectedPicViewHolder binds either the add tile or a Glide-loaded thumbnail with a delete
 * button. Item clicks report the position, or MaterialAddActivity.IMAGE_ITEM_ADD for the add tile,
 * to the registered OnRecyclerViewItemClickListener. Delete clicks remove the entry and then call
 * OnItemRemoveClick.
 */
package com.quasatro.youbo.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.find.activity.MaterialAddActivity
import com.lzy.imagepicker.bean.ImageItem

class ImagePickerAdapter(private val mContext: Context, data: List<ImageItem>, private val maxImgCount: Int) : RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder>() {
    private val mInflater: LayoutInflater
    private var mData: MutableList<ImageItem>? = null
    var isAdded: Boolean = false // 有米有多余的一张+图片
    private var listener: OnRecyclerViewItemClickListener? = null
    private var onItemRemoveClick: OnItemRemoveClick? = null

    /**
     * When isAdded is set, drops the trailing placeholder and returns a new list of the real
     * items; otherwise it returns the backing list itself.
     */
    val images: List<ImageItem>?
        get() = if (isAdded) {
            ArrayList(mData!!.subList(0, mData!!.size - 1))
        } else {
            mData
        }

    init {

        mInflater = LayoutInflater.from(mContext)

        // setImages runs here so that mData is non-null before any getItemCount call.
        this.setImages(data)
    }

    fun setImages(data: List<ImageItem>?) {
        this.mData = ArrayList(data!!)
        // itemCount already reads the copied list. With maxImgCount 9 and three images, the size 3
        // is below 9, so a fourth placeholder item is added; with nine images none is added.
        if (itemCount < maxImgCount) {
            mData!!.add(ImageItem())
            isAdded = true
        } else {
            isAdded = false
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener) {
        this.listener = listener
    }

    fun setOnItemRemoveClick(onItemRemoveClick: OnItemRemoveClick) {
        this.onItemRemoveClick = onItemRemoveClick
    }

    fun addImg() {
        // Applies the same rule as setImages to the current list, appending one more placeholder
        // without replacing the data or calling notifyDataSetChanged.
        if (itemCount < maxImgCount) {
            mData!!.add(ImageItem())
            isAdded = true
        } else {
            isAdded = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedPicViewHolder {
        val view = mInflater.inflate(R.layout.item_upload_image, parent, false)
        return SelectedPicViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectedPicViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mData!!.size
    }

    fun removeItem(position: Int) {
        mData!!.removeAt(position)
    }

    inner class SelectedPicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        private val iv_vedio_indi: ImageView = itemView.findViewById(R.id.iv_video_img)
        private val cancelImg: RelativeLayout = itemView.findViewById(R.id.item_upload_image_cancelImg)
        /**
         * Holds the value passed to the click listener and is rewritten on every bind, so a
         * recycled holder reports its current item.
         */
        private var clickPosition: Int = 0

        fun bind(position: Int) {
            itemView.setOnClickListener(this)
            val item = mData!![position]
            // Only the last position is the add tile, and only while isAdded is true.
            if (isAdded && position == itemCount - 1) {
                iv_img.scaleType = ImageView.ScaleType.CENTER_CROP
                cancelImg.visibility = View.GONE
                iv_img.setImageResource(R.mipmap.my_material_add)
                clickPosition = MaterialAddActivity.IMAGE_ITEM_ADD
            } else {
                iv_img.scaleType = ImageView.ScaleType.CENTER_CROP
                cancelImg.visibility = View.VISIBLE
                Glide.with(mContext).load(item.path).into(iv_img)
                // A null mimeType counts as an image and hides the video marker.
                if (item.mimeType!=null){
                    var mimeType = item.mimeType
                    if (mimeType.lowercase().contains("video")) {
                        iv_vedio_indi.visibility = View.VISIBLE
                    } else {
                        iv_vedio_indi.visibility = View.GONE
                    }
                }else{
                    //标签消失
                    iv_vedio_indi.visibility = View.GONE
                }


                clickPosition = position
            }
            //处理删除图片点击事件
            cancelImg.setOnClickListener {
                // The position is captured at bind time and removed from mData before the listener
                // runs. onItemRemoveClick must be set before any delete click.
                removeItem(position)
                onItemRemoveClick!!.onItemRemoveClick() }
        }

        override fun onClick(v: View) {
            // Clicks are ignored until setOnItemClickListener has been called.
            if (listener != null) {
                listener!!.onItemClick(v, clickPosition)
            }
        }
    }

    interface OnRecyclerViewItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnItemRemoveClick {
        fun onItemRemoveClick()
    }
}

/*
 * Shows the picture and video messages of one conversation in a three-column staggered grid,
 * paging them out of the local message search. onCreate builds the grid, attaches a scroll
 * listener and calls loadInitial. loadInitial fetches page 1 and replaces the adapter's list;
 * loadMore fetches the next page and appends to it. Both flatten the search result into messages,
 * convert each one with toMediaItem, sort the page newest first and then update the adapter on the
 * UI thread. isLoadingMore, hasMore and pageIndex are shared by the two loaders and decide whether
 * another request may start.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.Message

class ConversationMediaActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MediaGridAdapter

    private var conversationId: String? = null
    private val allMessages = mutableListOf<Message>()
    private val loadedMsgIds = mutableSetOf<String>()
    
    /**
     * Set before each request and cleared in both the success and error callbacks, so a failed
     * search does not block later paging.
     */
    private var isLoadingMore = false
    /**
     * Cleared once a page returns fewer than pageSize messages, for example 37 of 50, after which
     * loadMore returns at once.
     */
    private var hasMore = true
    private val pageSize = 50
    /**
     * One-based number of the last page loaded; loadMore asks for pageIndex + 1 and advances it
     * only on success, so a failed page is requested again on the next scroll.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_media)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "图片/视频"

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter = MediaGridAdapter(mutableListOf())
        recyclerView.adapter = adapter

        // Paging logic
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = rv.layoutManager as? StaggeredGridLayoutManager
                if (layoutManager != null) {
                    // Returns one last-visible position per column; the maximum is the furthest
                    // item shown, for example [41, 43, 42] gives 43.
                    val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                    val totalItemCount = adapter.itemCount
                    val lastVisibleItem = lastVisibleItemPositions.maxOrNull() ?: 0
                    
                    // Starts the next page ten items before the end: with 50 items, reaching
                    // position 40 triggers it. With an empty list the threshold is -10, so any
                    // scroll event passes it.
                    if (!isLoadingMore && hasMore && lastVisibleItem >= totalItemCount - 10) {
                        loadMore()
                    }
                }
            }
        })

        // Without this extra both loaders return early and the grid stays empty.
        conversationId = intent.getStringExtra("conversation_id")
        loadInitial()
    }

    private fun loadInitial() {
        val cid = conversationId ?: return
        // Raised before the request so that scroll events during the first fetch cannot start
        // loadMore in parallel.
        isLoadingMore = true
        pageIndex = 1
        
        // Types for Picture (102) and Video (104)
        val types = listOf(102, 104)
        
        FileLogger.i("ConversationMedia", "loadInitial params: cid=$cid, kw=null, types=$types, page=$pageIndex, size=$pageSize")
        
        // Arguments are, in order, the callback, the conversation id, a null keyword, then 0 and
        // null, the type list, 0, 0, the page index and the page size.
        OpenIMInitializer.searchLocalMessages(object : OnBase<io.openim.android.sdk.models.SearchResult> {
            override fun onError(code: Int, error: String?) {
                FileLogger.e("ConversationMedia", "loadInitial error: $code, $error")
                // Only the flag is reset here; a later scroll goes through loadMore, which asks
                // for page 2, not page 1.
                runOnUiThread { isLoadingMore = false }
            }

            override fun onSuccess(result: io.openim.android.sdk.models.SearchResult?) {
                val msgs = mutableListOf<io.openim.android.sdk.models.Message>()
                if (result != null) {
                    // The flattening is wrapped so that an exception keeps the messages collected
                    // so far and the UI update below still runs.
                    try {
                        val items = result.searchResultItems
                        if (items != null) {
                            for (item in items) {
                                if (item != null) {
                                    val list = item.messageList
                                    if (list != null) {
                                        for (msg in list) {
                                            if (msg != null) {
                                                msgs.add(msg)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        FileLogger.e("ConversationMedia", "Error parsing search result: ${e.message}")
                    }
                }
                
                FileLogger.i("ConversationMedia", "loadInitial success: fetched ${msgs.size} msgs")
                
                // Messages that toMediaItem rejects are dropped; sorting applies to this page
                // only.
                val items = msgs.mapNotNull { toMediaItem(it) }.sortedByDescending { it.timestamp }
                runOnUiThread {
                    isLoadingMore = false
                    // An empty page leaves the adapter untouched rather than clearing it.
                    if (items.isNotEmpty()) {
                        adapter.setItems(items)
                    }
                    // Decided on the raw message count, not the converted items, so messages
                    // without usable media do not end paging early.
                    hasMore = msgs.size >= pageSize
                    
                    // A full page with nothing displayable would leave nothing to scroll, so the
                    // next page is fetched at once; the flag was just cleared, so loadMore's guard
                    // lets it through.
                    if (items.isEmpty() && hasMore) {
                        loadMore()
                    }
                }
            }
        }, cid, null, 0, null, types, 0, 0, pageIndex, pageSize)
    }

    private fun loadMore() {
        // Guarded again because scroll events can fire many times and loadInitial's callback also
        // calls this.
        if (isLoadingMore || !hasMore) return
        val cid = conversationId ?: return
        isLoadingMore = true
        val nextPage = pageIndex + 1
        
        val types = listOf(102, 104)
        FileLogger.i("ConversationMedia", "loadMore params: cid=$cid, kw=null, types=$types, page=$nextPage, size=$pageSize")
        
        OpenIMInitializer.searchLocalMessages(object : OnBase<io.openim.android.sdk.models.SearchResult> {
            override fun onError(code: Int, error: String?) {
                FileLogger.e("ConversationMedia", "loadMore error: $code, $error")
                runOnUiThread { isLoadingMore = false }
            }

            override fun onSuccess(result: io.openim.android.sdk.models.SearchResult?) {
                val msgs = mutableListOf<io.openim.android.sdk.models.Message>()
                if (result != null) {
                    try {
                        val items = result.searchResultItems
                        if (items != null) {
                            for (item in items) {
                                if (item != null) {
                                    val list = item.messageList
                                    if (list != null) {
                                        for (msg in list) {
                                            if (msg != null) {
                                                msgs.add(msg)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        FileLogger.e("ConversationMedia", "Error parsing search result: ${e.message}")
                    }
                }
                
                FileLogger.i("ConversationMedia", "loadMore success: fetched ${msgs.size} msgs")
                
                // Each page is sorted on its own and appended after the existing items.
                val newItems = msgs.mapNotNull { toMediaItem(it) }.sortedByDescending { it.timestamp }
                runOnUiThread {
                    if (newItems.isNotEmpty()) {
                        adapter.addItems(newItems)
                    }
                    // Advances even when the page produced no items, so the next request moves on
                    // to the following page.
                    pageIndex = nextPage
                    hasMore = msgs.size >= pageSize
                    // Unlike loadInitial, a full page with no displayable items does not chain
                    // another request; the next one waits for a scroll.
                    isLoadingMore = false
                }
            }
        }, cid, null, 0, null, types, 0, 0, nextPage, pageSize)
    }

    /**
     * Returns null for any other content type, or when no URL survives sanitizeUrl.
     */
    private fun toMediaItem(msg: io.openim.android.sdk.models.Message): MediaItem? {
        val ts = msg.sendTime
        
        if (msg.contentType == 102) {
            val pb = msg.pictureElem
            // Prefers the big picture URL, then the source picture URL, then the local source
            // path.
            val url = pb?.bigPicture?.url ?: pb?.sourcePicture?.url ?: pb?.sourcePath
            val safeUrl = sanitizeUrl(url)
            if (!safeUrl.isNullOrBlank()) {
                // GIF is chosen by the extension of the chosen URL. Width and height come from the
                // big picture, then the source picture, and are 0 when neither has them.
                return MediaItem(
                    id = msg.clientMsgID ?: "",
                    type = if (safeUrl?.lowercase()?.endsWith(".gif") == true) MediaType.GIF else MediaType.IMAGE,
                    url = safeUrl!!,
                    thumbnailUrl = null,
                    senderName = msg.senderNickname,
                    timestamp = ts,
                    senderId = msg.sendID,
                    width = pb?.bigPicture?.width ?: pb?.sourcePicture?.width ?: 0,
                    height = pb?.bigPicture?.height ?: pb?.sourcePicture?.height ?: 0
                )
            }
        }
        
        if (msg.contentType == 104) {
            val vb = msg.videoElem
            // For both the snapshot and the video, the remote URL is tried before the local path.
            val snapUrl = vb?.snapshotUrl ?: vb?.snapshotPath
            val playUrl = vb?.videoUrl ?: vb?.videoPath
            
            val safePlay = sanitizeUrl(playUrl)
            val safeSnapUrl = sanitizeUrl(snapUrl)
            
            // Fall back to the video URL when there is no snapshot
            val thumb = safeSnapUrl ?: safePlay 
            
            // An item is built if either URL exists; with only a snapshot, the snapshot also
            // becomes the play URL.
            if (!thumb.isNullOrBlank()) {
                return MediaItem(
                    id = msg.clientMsgID ?: "",
                    type = MediaType.VIDEO,
                    url = safePlay ?: thumb,
                    thumbnailUrl = safeSnapUrl ?: thumb,
                    senderName = msg.senderNickname,
                    timestamp = ts,
                    senderId = msg.sendID
                )
            }
        }
        
        // File messages are classified by their lower-cased file name; an extension that is in
        // neither list returns null.
        if (msg.contentType == 105) {
            val fb = msg.fileElem
            val name = fb?.fileName?.lowercase() ?: ""
            val rawUrl = fb?.sourceUrl ?: fb?.filePath
            val url = sanitizeUrl(rawUrl)
            
            if (!url.isNullOrBlank()) {
                // Uses the file name rather than the URL, so "Photo.PNG" counts as an image even
                // if the URL has no extension.
                val isImg = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".webp") || name.endsWith(".gif")
                val isVid = name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".mkv") || name.endsWith(".avi")
                
                if (isImg) {
                   return MediaItem(
                        id = msg.clientMsgID ?: "",
                        type = if (name.endsWith(".gif")) MediaType.GIF else MediaType.IMAGE,
                        url = url,
                        thumbnailUrl = null,
                        senderName = msg.senderNickname,
                        timestamp = ts,
                        senderId = msg.sendID
                    )
                } else if (isVid) {
                    // Use the video element's snapshot, if any
                    val vb = msg.videoElem
                    // Taken from the same message's video element and may be null, in which case
                    // the grid loads the file URL itself.
                    val snap = sanitizeUrl(vb?.snapshotUrl ?: vb?.snapshotPath)
                    
                    return MediaItem(
                        id = msg.clientMsgID ?: "",
                        type = MediaType.VIDEO,
                        url = url,
                        thumbnailUrl = snap, 
                        senderName = msg.senderNickname,
                        timestamp = ts,
                        senderId = msg.sendID
                    )
                }
            }
        }
        
        return null
    }

    /**
     * Trims the value and maps null, empty or whitespace-only strings to null, so callers can use
     * ?: to fall back.
     */
    private fun sanitizeUrl(url: String?): String? {
        val s = url?.trim()
        if (s.isNullOrEmpty()) return null
        return s
    }

    /**
     * Holds the list shown by the grid; setItems replaces it and addItems appends to it.
     */
    private inner class MediaGridAdapter(private val items: MutableList<MediaItem>) : RecyclerView.Adapter<MediaGridAdapter.VH>() {
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.ivThumb)
            val play: ImageView = view.findViewById(R.id.ivPlay)
            val errorText: TextView = view.findViewById(R.id.tvError)
            val border: View = view.findViewById(R.id.borderOverlay)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = layoutInflater.inflate(R.layout.item_conversation_media, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // Images have no thumbnail and load their full URL; videos load the snapshot.
            val url = item.thumbnailUrl ?: item.url
            
            holder.play.visibility = if (item.type == MediaType.VIDEO) View.VISIBLE else View.GONE
            // Holders are recycled, so every overlay is reset on each bind.
            holder.errorText.visibility = View.GONE
            holder.border.visibility = View.GONE
            
            val image = holder.image
            // A Coil request is queued for every bind, loading into the holder's image view.
            Coil.imageLoader(image.context).enqueue(
                ImageRequest.Builder(image.context).data(url).target(image).build()
            )
            
            holder.itemView.setOnClickListener {
                // Passes the adapter's own list together with this position, so the viewer starts
                // at the tapped item.
                MediaViewerActivity.start(this@ConversationMediaActivity, items, position)
            }
        }

        fun setItems(list: List<MediaItem>) {
            items.clear()
            items.addAll(list)
            // The whole list changes, so every row is refreshed.
            notifyDataSetChanged()
        }

        fun addItems(list: List<MediaItem>) {
            if (list.isEmpty()) return
            val start = items.size
            items.addAll(list)
            // New rows start at the old size, for example 50 existing items plus 12 new ones gives
            // positions 50 to 61.
            notifyItemRangeInserted(start, list.size)
        }
    }
}

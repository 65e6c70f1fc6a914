package com.quasatro.youbo.forward

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quasatro.youbo.model.Friend
import io.openim.android.sdk.models.ConversationInfo

class ForwardPagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {

    /**
     * Both fragments are created once and returned from createFragment, so the selection calls
     * below reach the same instances that are shown. After the activity is recreated, the ones the
     * fragment manager restored (tagged "f" + position by FragmentStateAdapter) are taken instead.
     */
    private val convFragment = activity.supportFragmentManager.findFragmentByTag("f0") as? ForwardConversationFragment ?: ForwardConversationFragment()
    private val friendFragment = activity.supportFragmentManager.findFragmentByTag("f1") as? ForwardFriendFragment ?: ForwardFriendFragment()

    var onSelectionChanged: (() -> Unit)? = null

    init {
        // The listener is read when a change happens, so it may be assigned after construction.
        convFragment.onSelectionChanged = { onSelectionChanged?.invoke() }
        friendFragment.onSelectionChanged = { onSelectionChanged?.invoke() }
    }

    /**
     * Page 0 is conversations and page 1 is friends.
     */
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) convFragment else friendFragment

    fun setMultiSelectEnabled(multi: Boolean) {
        convFragment.setMultiSelectEnabled(multi)
        friendFragment.setMultiSelectEnabled(multi)
    }

    fun setCurrentConversationId(id: String?) {
        convFragment.setCurrentConversationId(id)
    }

    val selectedConversations: List<ConversationInfo> get() = convFragment.getSelectedItems()

    val selectedFriends: List<Friend> get() = friendFragment.getSelectedItems()

    fun reload() {
        // Each page is reloaded on its own, so a failure on one page does not skip the other.
        try {
            convFragment.reload()
        } catch (e: Exception) {
            Log.w("ForwardPagerAdapter", "Conversation reload failed", e)
        }
        try {
            friendFragment.reload()
        } catch (e: Exception) {
            Log.w("ForwardPagerAdapter", "Friend reload failed", e)
        }
    }

    fun autoSelectFriend(userID: String) = friendFragment.autoSelectUser(userID)

    fun autoDeselectFriend(userID: String) = friendFragment.autoDeselectUser(userID)

    fun autoSelectSingleChat(userID: String) = convFragment.autoSelectSingleChat(userID)

    fun autoDeselectSingleChat(userID: String) = convFragment.autoDeselectSingleChat(userID)
}

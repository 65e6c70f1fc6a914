/*
 * Records the newly selected conversation ID and notifies the rows at both the previous and the
 * new ID's positions; the action must be SaveLastSelected, or the cast throws.
 */
package com.quasatro.youbo.ui.adapter

internal fun ConversationAdapter.applyLastSelected(action: ConversationAdapter.AdapterAction) {
    val oldID = lastSelectedConversationID
    val newID = (action as ConversationAdapter.AdapterAction.SaveLastSelected).id
    lastSelectedConversationID = newID
    val oldPos = getPositionByConversationID(oldID)
    val newPos = getPositionByConversationID(newID)
    notifyPinnedPayloadByConversationIndex(oldPos)
    notifyPinnedPayloadByConversationIndex(newPos)
}

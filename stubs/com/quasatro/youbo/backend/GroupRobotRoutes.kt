// Stand-in backend for local runs and tests: the group robot endpoints of BackendServer (create,
// rename, switch on or off, reset the secret, delete). A robot belongs to one group; its owner or
// admins manage it. Each robot gets a webhook address and a secret; no robot service runs behind them.
package com.quasatro.youbo.backend

import io.openim.android.sdk.ImServer
import io.openim.android.sdk.ImServerGroups

private fun requireRobotManager(call: Call, groupId: String) {
    if (ImServerGroups.roleLevel(groupId, call.user.account) < ImServer.ROLE_ADMIN) fail("仅群主或管理员可以管理机器人")
}

private fun newSecret() = "SEC" + BackendStore.randomHex(24)

/** The robot {robotId} of group {groupId}, after checking the caller manages that group. */
private fun BackendServer.robotOf(call: Call): Pair<MutableList<Map<String, Any?>>, Int> {
    val groupId = call.require("groupId")
    requireRobotManager(call, groupId)
    val list = groups.robots[groupId] ?: fail("机器人不存在")
    val index = list.indexOfFirst { it["robotId"] == call.require("robotId") }
    if (index < 0) fail("机器人不存在")
    return list to index
}

internal fun BackendServer.groupRobotRoutes() {
    api("POST", "app/user/group/robot/create") { call ->
        val groupId = call.require("groupId")
        requireRobotManager(call, groupId)
        val name = call.require("name")
        if (name.length > 20) fail("机器人名称不能超过20个字")
        val list = groups.robots.getOrPut(groupId) { ArrayList() }
        if (list.size >= ROBOT_MAX) fail("每个群最多添加${ROBOT_MAX}个机器人")
        val robotId = "robot_" + BackendStore.randomHex(6)
        val robot = mapOf(
            "robotId" to robotId, "groupId" to groupId, "name" to name, "status" to 1, "secret" to newSecret(),
            "webhookUrl" to rootUrl + "xapi/app/robot/webhook/" + robotId, "creatorId" to call.user.account,
            "createTime" to System.currentTimeMillis()
        )
        list.add(robot)
        robot
    }
    // Renames and/or switches a robot on (1) or off (0); a field left out stays as it was.
    api("POST", "app/user/group/robot/update") { call ->
        val (list, index) = robotOf(call)
        val name = call.string("name").ifEmpty { list[index]["name"] as String }
        if (name.length > 20) fail("机器人名称不能超过20个字")
        val status = if (call.body.containsKey("status")) (if (call.int("status") == 1) 1 else 0) else list[index]["status"]
        list[index] = list[index] + mapOf("name" to name, "status" to status)
        list[index]
    }
    api("POST", "app/user/group/robot/delete") { call ->
        val (list, index) = robotOf(call)
        mapOf("robotId" to list.removeAt(index)["robotId"])
    }
    api("POST", "app/user/group/robot/resetSecret") { call ->
        val (list, index) = robotOf(call)
        list[index] = list[index] + ("secret" to newSecret())
        list[index]
    }
}

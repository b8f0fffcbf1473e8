// Stand-in for Bukkit's Action: only the members AnimatedHolo calls.
package org.bukkit.event.block

enum class Action {
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, PHYSICAL;

    val isLeftClick: Boolean get() = this == LEFT_CLICK_AIR || this == LEFT_CLICK_BLOCK
    val isRightClick: Boolean get() = this == RIGHT_CLICK_AIR || this == RIGHT_CLICK_BLOCK
}

// Stand-in for Bukkit's Permissible: only the members AnimatedHolo calls.
package org.bukkit.permissions

interface Permissible {
    val isOp: Boolean
    fun hasPermission(name: String): Boolean
}

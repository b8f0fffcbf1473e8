// Stand-in for Bukkit's command senders: only the members AnimatedHolo calls.
package org.bukkit.command

import net.kyori.adventure.audience.Audience
import org.bukkit.permissions.Permissible

interface CommandSender : Audience, Permissible {
    val name: String
}

interface ConsoleCommandSender : CommandSender

interface ProxiedCommandSender : CommandSender {
    val callee: CommandSender
}

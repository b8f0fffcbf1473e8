// Stand-in for Paper's CustomArgumentType: only the members AnimatedHolo calls.
package io.papermc.paper.command.brigadier.argument

import com.mojang.brigadier.arguments.ArgumentType

interface CustomArgumentType<T, N> : ArgumentType<T>

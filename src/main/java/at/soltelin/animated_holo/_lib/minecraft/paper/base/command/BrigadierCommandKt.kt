/*
 * Kotlin helpers for nesting Brigadier builders. literal and argument each create a child builder,
 * configure it with the block, attach it to the receiver and return the receiver for chaining.
 * getArgument takes its class from the reified type.
 */
package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import io.papermc.paper.command.brigadier.CommandSourceStack

inline fun <S, B : ArgumentBuilder<S, B>> B.literal(name: String, block: LiteralArgumentBuilder<S>.() -> Unit): B {
    val builder: LiteralArgumentBuilder<S> = LiteralArgumentBuilder.literal(name)
    block(builder)
    // then builds the child immediately, so the block must run first; changes made after attaching
    // would be lost.
    this.then(builder)
    return this
}

inline fun <S, B : ArgumentBuilder<S, B>, T> B.argument(name: String, type: ArgumentType<T>, block: RequiredArgumentBuilder<S, T>.() -> Unit): B {
    val builder: RequiredArgumentBuilder<S, T> = RequiredArgumentBuilder.argument(name, type)
    block(builder)
    this.then(builder)
    return this
}

inline fun <reified V> CommandContext<CommandSourceStack>.getArgument(name: String): V = getArgument(name, V::class.java)

package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext

/**
 * Catching Throwable keeps a failing invocation from reaching the caller; even errors are only
 * printed.
 */
suspend inline fun CommandConfiguratorInvoke(invocation: suspend (CommandContext) -> Unit, context: CommandContext) {
    // Failures of the invocation are only printed, not rethrown
    try {
        invocation.invoke(context)
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
}

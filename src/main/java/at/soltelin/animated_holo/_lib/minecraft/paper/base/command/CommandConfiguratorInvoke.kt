package at.soltelin.animated_holo._lib.minecraft.paper.base.command

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext

import kotlinx.coroutines.CancellationException

/**
 * A failing invocation is kept from reaching the caller; even errors are only printed. A
 * cancellation still propagates.
 */
suspend inline fun CommandConfiguratorInvoke(invocation: suspend (CommandContext) -> Unit, context: CommandContext) {
    // Failures of the invocation are only printed, not rethrown
    try {
        invocation.invoke(context)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
}

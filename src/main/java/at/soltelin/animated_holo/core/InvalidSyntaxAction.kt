/*
 * Adapts sendInvalidSyntax into a suspending function object taking a CommandContext.
 */
package at.soltelin.animated_holo.core

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandContext

private class InvalidSyntaxAction: suspend (CommandContext) -> Unit {
    override suspend fun invoke(context: CommandContext) {
        sendInvalidSyntax(context)
    }
}

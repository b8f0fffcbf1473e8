package at.soltelin.animated_holo._lib.minecraft.paper.base.internal

import org.bukkit.event.Listener

/**
 * A listener that [at.soltelin.animated_holo._lib.minecraft.paper.base.FlauschigeLibraryPaper.init]
 * finds and registers, unless [registerAsListener] is false.
 */
abstract class PaperListener(val registerAsListener: Boolean = true) : Listener

package at.soltelin.animated_holo._lib.minecraft.brigadier

/**
 * The root of a command tree. Once [block] has built the tree, the builder hands itself to the
 * registrar.
 */
class CommandBuilder(val command: String, block: CommandBuilder.() -> Unit) : CommandBase() {
    val aliases = mutableListOf<String>()
    val baseInternal = BaseData()

    class BaseData {
        // New builders start in ORDERED mode.
        var optionalArgumentMode = OptionalArgumentMode.ORDERED
    }

    fun alias(vararg aliases: String) {
        this.aliases += aliases
    }

    /**
     * The init runs after the property initialisers declared above it, so block can already use
     * aliases and baseInternal.
     */
    init {
        block()
        Internal.COMMAND_REGISTRAR(this)
    }
}

/**
 * How a matched optional argument moves through the tree: ORDERED continues below it, UNORDERED
 * stays at its parent so that its siblings may still follow.
 */
enum class OptionalArgumentMode {
    ORDERED,
    UNORDERED,
}

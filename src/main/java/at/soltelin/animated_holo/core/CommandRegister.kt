/*
 * Builds the in-game command that creates, lists, moves, teleports to, edits and deletes
 * holograms, and registers it once when this object is first initialized. The tree is declared
 * through the CommandBuilder DSL: literals and typed arguments nest as child nodes, and each node
 * can carry permissions, suggestion providers, an execute handler and a fail handler. Each handler
 * reads its parsed values back out of context.arguments by runtime type, changes a
 * HologramConfiguration or the Configuration.holograms list, and replies with a translated,
 * colour-tagged message. Every edit leaf calls Configuration.updateHolo after changing its field,
 * so the change is handed to Configuration before the reply goes out.
 */
package at.soltelin.animated_holo.core

import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandArgumentData
import at.soltelin.animated_holo._lib.minecraft.brigadier.CommandBuilder
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.GreedyArgumentType.Companion.greedy
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.LiteralArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.internal.LiteralArgumentType.Companion.literal
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.BooleanArgumentType.Companion.bool
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.EnumArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.StringArgumentType.Companion.string
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.DoubleArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.FloatArgumentType
import at.soltelin.animated_holo._lib.minecraft.brigadier.types.primitive.number.IntegerArgumentType
import at.soltelin.animated_holo.core.holo.Holograms
import at.soltelin.animated_holo.core.holo.command.HologramAnimationArgumentType
import at.soltelin.animated_holo.core.holo.command.HologramArgumentType
import at.soltelin.animated_holo.core.holo.command.HologramAttributeArgumentType
import at.soltelin.animated_holo.core.holo.isHoloDebug
import at.soltelin.animated_holo.core.holo.remove
import at.soltelin.animated_holo.core.holo.setHoloDebug
import at.soltelin.animated_holo.core.holo.asTextDisplay
import at.soltelin.animated_holo.core.utils.Colors
import at.soltelin.animated_holo.core.utils.Permissions
import at.soltelin.animated_holo.core.utils.Translate
import at.soltelin.animated_holo.core.utils.asRichString
import at.soltelin.animated_holo.core.utils.getLocale
import at.soltelin.animated_holo.core.utils.sendConsoleDenied
import at.soltelin.animated_holo.core.utils.sendTranslated
import at.soltelin.animated_holo.lib.holo.HologramConfiguration
import at.soltelin.animated_holo.lib.holo.animation.HologramAnimation
import at.soltelin.animated_holo.lib.holo.attributes.HologramAttribute
import at.soltelin.animated_holo.lib.holo.position.toLocation
import at.soltelin.animated_holo.lib.holo.position.toPosition
import at.soltelin.animated_holo.lib.utils.ColorArgumentType

import net.kyori.adventure.text.format.TextColor

import org.bukkit.Color
import org.bukkit.entity.Display
import org.bukkit.entity.Player
import org.bukkit.entity.TextDisplay

/**
 * Holds no state of its own. All of its work happens in the initializer, so the command tree
 * exists only after some code has referenced this object.
 */
object CommandRegister {

    /**
     * Kotlin runs an object's init block once, on first access, so later references never register
     * the tree a second time.
     */
    init {
        // Root node. BASE is required at the entry point, and individual branches add MODIFY, READ
        // or the debug node on top of it.
        CommandBuilder("hologram") {
            alias("holo", "aholo", "ahologram")
            permission(Permissions.BASE)

            // create <name>: makes a new hologram at the player's location. Changing the hologram
            // set needs MODIFY.
            argument("create", literal()) {
                permission(Permissions.MODIFY)

                // A single string token. The argument type does not check uniqueness; the handler
                // does, ignoring case.
                argument("name", string()) {
                    suggestions {
                        // Suggests one free default name. The counter starts at the current
                        // hologram count and goes up by one until no id matches, ignoring case.
                        // For example, with three holograms where animatedholo-3 is taken, it
                        // tries 3, then 4, and offers animatedholo-4.
                        var num: Int? = null
                        var name: String
                        do {
                            // On the first pass num is null, so the elvis seeds it with
                            // Holograms.count(). Each later pass adds one.
                            num = num?.plus(1) ?: Holograms.count()
                            name = "animatedholo-$num"
                        } while (Holograms.map { it.id }.any { it.equals(name, true) })
                        // Builds the same string that name holds when the loop exits, which is the
                        // first candidate that matched no id.
                        setOf("animatedholo-$num")
                    }
                    // Only players can create, because the position is taken from the sender's
                    // location. Console senders get the denial message and nothing else runs.
                    execute { context ->
                        val player = (context.sender as? Player) ?: run {
                            context.sender.sendConsoleDenied()

                            return@execute
                        }
                        // Takes the first non-literal argument whose parsed value is a String,
                        // here the name token. The same lookup-by-type pattern recurs throughout
                        // the tree, so if one node had two arguments of the same type, the first
                        // would win.
                        val name = context.arguments.arguments
                            .filterIsInstance<CommandArgumentData>()
                            .filter { it.type !is LiteralArgumentType }
                            .firstOrNull { it.value is String }
                            ?.value as? String ?: return@execute

                        // Rejects duplicates regardless of case, so "Sign" collides with "sign".
                        // The offending name is wrapped in the error highlight colour, and the
                        // whole message in the error colour.
                        if (Holograms.any { it.id.equals(name, true) }) {
                            player.sendTranslated("hologram.create.failure.uniqueId", replacements = arrayOf(Colors.errorHighlight.asRichString() + name + "</color>")) { str -> Colors.error.asRichString() + str }
                            return@execute
                        }
                        // Any exception while building the entry or its display is caught here. It
                        // is reported to the player and its trace is printed, so it does not
                        // propagate out of the handler.
                        runCatching {
                            // Works on a clone with yaw and pitch set to zero. The stored position
                            // therefore carries no head rotation, and the location object read
                            // from the player is not changed.
                            val location = player.location.clone().also { it.yaw = 0f; it.pitch = 0f }

                            val holo = HologramConfiguration(name, location.toPosition())
                            // Reassigns the property with a new list that includes the entry,
                            // rather than adding to the existing list. If the next call throws,
                            // the entry is already in that list.
                            Configuration.holograms = Configuration.holograms + holo

                            // The returned value is discarded; only the effect of the call matters
                            // here.
                            holo.asTextDisplay()

                            player.sendTranslated("hologram.create", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                        }.onFailure {
                            // Reached only when the block above threw. This message has no
                            // replacements, and the trace goes to standard error.
                            player.sendTranslated("hologram.create.failure.unknown") { str -> Colors.error.asRichString() + str }
                            it.printStackTrace()
                        }
                    }
                    // A parse failure under the name node sends the invalid-syntax reply. The same
                    // fallback is attached to most nodes below.
                    fail { it.sendInvalidSyntax() }
                }
                fail { it.sendInvalidSyntax() }
            }
            // near (alias list) lists the holograms within a radius of the player, and only those
            // in the player's world. It needs only READ.
            argument("near", literal().alias("list")) {
                permission(Permissions.READ)

                // A positive integer radius, marked optional. The suggestions are fixed sample
                // radii.
                argument("distance", IntegerArgumentType.positive()) {
                    suggestions(setOf("10", "30", "50", "90"))
                    optional()
                    execute { context ->
                        val player = (context.sender as? Player) ?: run {
                            context.sender.sendConsoleDenied()

                            return@execute
                        }
                        // Falls back to 20 when no Int was parsed. That value is not among the
                        // suggested ones.
                        val distance = context.arguments.arguments
                            .filterIsInstance<CommandArgumentData>()
                            .filter { it.type !is LiteralArgumentType }
                            .firstOrNull { it.value is Int }
                            ?.value as? Int ?: 20

                        // Copies the hologram collection so that removing entries does not touch
                        // Holograms itself. It then drops every entry that lies outside the
                        // radius.
                        val filteredList = Holograms.toMutableList().also {
                            // The world comparison comes first because Bukkit's Location.distance
                            // throws when the two locations are in different worlds, and the
                            // short-circuiting || skips the distance call for those. The bound is
                            // inclusive: at radius 20, a hologram exactly 20 blocks away stays in
                            // the list.
                            it.removeIf { holo -> holo.position.toLocation().let { location -> location.world != player.world || location.distance(player.location) > distance } }
                        }

                        // Picks the message key from the count (0, 1, or more) and fills in the
                        // count and the radius. It then appends one bullet line per id. For
                        // example, ids a and b within radius 20 use the multiple key with 2 and
                        // 20, followed by two lines.
                        player.sendTranslated(when (filteredList.count()) {
                            0 -> "hologram.near.none"
                            1 -> "hologram.near.single"
                            else -> "hologram.near.multiple"
                        }, replacements = arrayOf(Colors.highlight.asRichString() + filteredList.count() + "</color>", Colors.highlight.asRichString() + distance + "</color>")) { str -> str + filteredList.joinToString("") { "<newline><reset> <dark_gray>› ${Colors.highlight.asRichString()}${it.id}</color>" } }
                    }
                    fail { it.sendInvalidSyntax() }
                }
                fail { it.sendInvalidSyntax() }
            }


            // move <hologram>: relocates an existing hologram to where the player is standing. It
            // needs MODIFY.
            argument("move", literal()) {
                permission(Permissions.MODIFY)

                // The handler expects this argument's parsed value to be a HologramConfiguration.
                // If none is found, the handler returns without a reply.
                argument("hologram", HologramArgumentType) {
                    execute { context ->
                        val player = (context.sender as? Player) ?: run {
                            context.sender.sendConsoleDenied()

                            return@execute
                        }
                        val holo = context.arguments.arguments
                            .filterIsInstance<CommandArgumentData>()
                            .filter { it.type !is LiteralArgumentType }
                            .firstOrNull { it.value is HologramConfiguration }
                            ?.value as? HologramConfiguration ?: return@execute

                        // Unlike create, this stores the full location, including the player's yaw
                        // and pitch.
                        holo.position = player.location.toPosition()
                        // Hands the changed entry to Configuration. The object is changed in place
                        // first, and every edit path below ends with this same call.
                        Configuration.updateHolo(holo)

                        player.sendTranslated("hologram.move", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                    }
                    fail { it.sendInvalidSyntax() }
                }
                fail { it.sendInvalidSyntax() }
            }

            // tp <hologram>: moves the player to a hologram. Reading is enough, so it needs only
            // READ.
            argument("tp", literal()) {
                permission(Permissions.READ)

                argument("hologram", HologramArgumentType) {
                    execute { context ->
                        val player = (context.sender as? Player) ?: run {
                            context.sender.sendConsoleDenied()

                            return@execute
                        }
                        val holo = context.arguments.arguments
                            .filterIsInstance<CommandArgumentData>()
                            .filter { it.type !is LiteralArgumentType }
                            .firstOrNull { it.value is HologramConfiguration }
                            ?.value as? HologramConfiguration ?: return@execute

                        // The stored position is converted back to a Location. A hologram placed
                        // with move therefore also turns the player, while one made with create
                        // leaves the player facing yaw 0 and pitch 0.
                        player.teleport(holo.position.toLocation())
                        player.sendTranslated("hologram.teleport", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                    }
                    fail { it.sendInvalidSyntax() }
                }
                fail { it.sendInvalidSyntax() }
            }

            // edit <hologram> <property> …: each leaf reads the hologram first, then its own typed
            // value, changes one field and calls updateHolo. These leaves use the plain sender, so
            // console senders can run them too.
            argument("edit", literal()) {
                permission(Permissions.MODIFY)

                // Every edit leaf is nested under this node, so the hologram value has been parsed
                // before any property argument is read.
                argument("hologram", HologramArgumentType) {

                    /*
                     * / holo edit <name> text addline [line] <text>
                     * / holo edit <name> text editline <line> <text>
                     * / holo edit <name> text removeline <line>
                     * / holo edit <name> text reset
                     * / holo edit <name> billboard <billboard>
                     * / holo edit <name> scale <scale>
                     * / holo edit <name> textAlign <alignment>
                     * / holo edit <name> textShadow <true | false>
                     * / holo edit <name> backgroundColor <color | reset>
                     * / holo edit <name> visibilityRange <range>
                     * / holo edit <name> visibility <true | false>
                     * / holo edit <name> attribute <attribute> <value | reset>
                     * / holo edit <name> animation <animation | none>
                     * */

                    argument("text", literal()) {
                        // addline [line] <text>: inserts a line. It appends when the index is left
                        // out or equals the current line count.
                        argument("addline", literal()) {
                            // The argument type only ensures the index is zero or more. The upper
                            // bound depends on the hologram's line count, so the handler checks
                            // it.
                            argument("lineNum", IntegerArgumentType.range(0, Int.MAX_VALUE)) {
                                // Suggests every valid insert position, from 0 to the size
                                // inclusive; a three-line hologram yields 0, 1, 2 and 3. If no
                                // hologram value is available, nothing is suggested.
                                suggestions { context ->
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@suggestions emptySet()
                                    (0..holo.richLines.size).map { it.toString() }.toSet()
                                }
                                // Marked optional. If no Int was parsed, the handler falls back to
                                // appending.
                                optional()

                                // Greedy, so the rest of the input becomes the line text, spaces
                                // included.
                                argument("text", greedy(string())) {
                                    execute { context ->
                                        val sender = context.sender
                                        val holo = context.arguments.arguments
                                            .filterIsInstance<CommandArgumentData>()
                                            .filter { it.type !is LiteralArgumentType }
                                            .firstOrNull { it.value is HologramConfiguration }
                                            ?.value as? HologramConfiguration ?: return@execute
                                        // Joins the greedy argument's pieces with single spaces to
                                        // form one line string. If there is no greedy value, the
                                        // handler returns without a reply.
                                        val line = context.arguments.greedyByType()?.value?.joinToString(" ") ?: return@execute
                                        val lineSize = holo.richLines.size

                                        // The optional index. When it is absent, the current size
                                        // is used, which means append.
                                        val lineNum = context.arguments.arguments
                                            .filterIsInstance<CommandArgumentData>()
                                            .filter { it.type !is LiteralArgumentType }
                                            .firstOrNull { it.value is Int }
                                            ?.value as? Int ?: lineSize

                                        // Accepts 0 through the size. With three lines, 5 is
                                        // rejected and 3 is shown as the bound, while 3 itself
                                        // would append.
                                        if (lineNum !in 0..lineSize) {
                                            sender.sendTranslated("hologram.edit.text.line.failure.bounds", replacements = arrayOf(Colors.errorHighlight.asRichString() + lineNum + "</color>", lineSize)) { str -> Colors.error.asRichString() + str }
                                            return@execute
                                        }

                                        // An index equal to the size appends with addLast. The
                                        // reported index is the old size, which is the new line's
                                        // position.
                                        if (lineNum == lineSize) {
                                            holo.richLines.addLast(line)
                                            Configuration.updateHolo(holo)
                                            sender.sendTranslated("hologram.edit.text.line.add", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + lineSize + "</color>"))
                                            return@execute
                                        }
                                        // Otherwise inserts before the existing line at that
                                        // index, shifting it and every later line down by one.
                                        holo.richLines.add(lineNum, line)
                                        Configuration.updateHolo(holo)
                                        sender.sendTranslated("hologram.edit.text.line.add", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + lineNum + "</color>"))
                                    }
                                }
                                fail { it.sendInvalidSyntax() }
                            }
                            fail { it.sendInvalidSyntax() }
                        }
                        // editline (alias setline) <line> <text>: replaces an existing line. Here
                        // the index is required.
                        argument("editline", literal().alias("setline")) {
                            argument("lineNum", IntegerArgumentType.range(0, Int.MAX_VALUE)) {
                                // Suggests only existing indices, 0 to size − 1, so a hologram
                                // with no lines gets no suggestions.
                                suggestions { context ->
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@suggestions emptySet()
                                    (0..<holo.richLines.size).map { it.toString() }.toSet()
                                }
                                argument("text", greedy(string())) {
                                    execute { context ->
                                        val sender = context.sender
                                        val holo = context.arguments.arguments
                                            .filterIsInstance<CommandArgumentData>()
                                            .filter { it.type !is LiteralArgumentType }
                                            .firstOrNull { it.value is HologramConfiguration }
                                            ?.value as? HologramConfiguration ?: return@execute
                                        // There is no default here. Without an Int, the handler
                                        // returns without a reply.
                                        val lineNum = context.arguments.arguments
                                            .filterIsInstance<CommandArgumentData>()
                                            .filter { it.type !is LiteralArgumentType }
                                            .firstOrNull { it.value is Int }
                                            ?.value as? Int ?: return@execute
                                        val line = context.arguments.greedyByType()?.value?.joinToString(" ") ?: return@execute

                                        // Only existing indices pass, and the message shows size −
                                        // 1 as the highest allowed. With three lines, index 3
                                        // fails and 2 is the bound shown.
                                        if (lineNum !in holo.richLines.indices) {
                                            sender.sendTranslated("hologram.edit.text.line.failure.bounds", replacements = arrayOf(Colors.errorHighlight.asRichString() + lineNum + "</color>", holo.richLines.size - 1)) { str -> Colors.error.asRichString() + str }
                                            return@execute
                                        }

                                        // Replaces the line in place, so the line count stays the
                                        // same.
                                        holo.richLines[lineNum] = line
                                        Configuration.updateHolo(holo)
                                        sender.sendTranslated("hologram.edit.text.line.edit", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + lineNum + "</color>"))
                                    }
                                }
                                fail { it.sendInvalidSyntax() }
                            }
                            fail { it.sendInvalidSyntax() }
                        }
                        // removeline (alias deleteline) <line>: deletes one existing line. No text
                        // argument follows the index.
                        argument("removeline", literal().alias("deleteline")) {
                            argument("lineNum", IntegerArgumentType.range(0, Int.MAX_VALUE)) {
                                // Offers the same existing-index suggestions as editline.
                                suggestions { context ->
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@suggestions emptySet()
                                    (0..<holo.richLines.size).map { it.toString() }.toSet()
                                }
                                execute { context ->
                                    val sender = context.sender
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@execute
                                    val lineNum = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is Int }
                                        ?.value as? Int ?: return@execute

                                    // Uses the same bound as editline: indices 0 to size − 1.
                                    if (lineNum !in holo.richLines.indices) {
                                        sender.sendTranslated("hologram.edit.text.line.failure.bounds", replacements = arrayOf(Colors.errorHighlight.asRichString() + lineNum + "</color>", holo.richLines.size - 1)) { str -> Colors.error.asRichString() + str }
                                        return@execute
                                    }

                                    holo.richLines.removeAt(lineNum)
                                    Configuration.updateHolo(holo)
                                    sender.sendTranslated("hologram.edit.text.line.remove", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + lineNum + "</color>"))
                                }
                            }
                            fail { it.sendInvalidSyntax() }
                        }
                        // reset: clears every text line of the hologram in one step.
                        argument("reset", literal()) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute

                                // Leaves the hologram with an empty line list. Other properties
                                // such as scale or colour are untouched.
                                holo.richLines.clear()
                                Configuration.updateHolo(holo)
                                sender.sendTranslated("hologram.edit.text.line.reset", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                            }
                        }
                        // This node's handler only sends the invalid-syntax reply; at this level
                        // it stands in for a fail handler.
                        execute { it.sendInvalidSyntax() }
                    }
                    // billboard <billboard>: sets the Display.Billboard mode. EnumArgumentType
                    // offers the enum's constants.
                    argument("billboard", literal()) {
                        argument("billboard", EnumArgumentType.enum_(Display.Billboard::class.java)) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                // Takes the first Display.Billboard value; it is the only one
                                // under this branch.
                                val billboard = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Display.Billboard }
                                    ?.value as? Display.Billboard ?: return@execute

                                holo.billboard = billboard
                                Configuration.updateHolo(holo)
                                // The mode is shown through its own translation key, built from
                                // the enum's name. For CENTER this is
                                // hologram.edit.billboard.CENTER.
                                sender.sendTranslated("hologram.edit.billboard", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + Translate.translate("hologram.edit.billboard.$billboard", sender.getLocale()) + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // scale <scale>: the argument type limits the value to 0.01 through 10.0, so
                    // the handler needs no range check.
                    argument("scale", literal()) {
                        argument("scale", FloatArgumentType.range(0.01f, 10.0f)) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                // Takes the first Float value; scale is the only Float under this
                                // branch.
                                val scale = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Float }
                                    ?.value as? Float ?: return@execute

                                holo.scale = scale
                                Configuration.updateHolo(holo)
                                sender.sendTranslated("hologram.edit.scale", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + scale + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // textAlign <alignment>: takes one of TextDisplay.TextAlignment's constants.
                    argument("textAlign", literal()) {
                        argument("textAlignment", EnumArgumentType.enum_(TextDisplay.TextAlignment::class.java)) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                val textAlignment = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is TextDisplay.TextAlignment }
                                    ?.value as? TextDisplay.TextAlignment ?: return@execute

                                holo.textAlign = textAlignment
                                Configuration.updateHolo(holo)
                                // The reply key uses text_alignment with the constant's name
                                // appended, such as hologram.edit.text_alignment.LEFT.
                                sender.sendTranslated("hologram.edit.text_alignment", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + Translate.translate("hologram.edit.text_alignment.$textAlignment", sender.getLocale()) + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // textShadow <true|false>: turns the text shadow on or off.
                    argument("textShadow", literal()) {
                        argument("textShadow", bool()) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                // The only Boolean under this branch. The reply key below is
                                // completed with true or false.
                                val enabled = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Boolean }
                                    ?.value as? Boolean ?: return@execute

                                holo.textShadow = enabled
                                Configuration.updateHolo(holo)
                                // The translated value comes from hologram.edit.text_shadow.true
                                // or .false, not from the raw Boolean.
                                sender.sendTranslated("hologram.edit.text_shadow", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + Translate.translate("hologram.edit.text_shadow.$enabled", sender.getLocale()) + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // backgroundColor <color|reset>: ColorArgumentType parses the token into an
                    // org.bukkit.Color, and reset clears it.
                    argument("backgroundColor", literal()) {
                        argument("backgroundColor", ColorArgumentType) {
                            // Sample inputs of different shapes: a name, short and long hex forms,
                            // and a signed integer.
                            suggestions(setOf("blue", "#fff", "#bb0033", "#660033AA", "-22016"))
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                val backgroundColor = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Color }
                                    ?.value as? Color ?: return@execute

                                // Stores the Color object. The reset branch below sets the same
                                // field to null.
                                holo.backgroundColor = backgroundColor
                                Configuration.updateHolo(holo)
                                // The reply previews the colour. The value text is tinted with its
                                // red, green and blue components, dropping alpha, and shows asRGB,
                                // the packed RGB integer.
                                sender.sendTranslated("hologram.edit.background_color", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", TextColor.color(backgroundColor.red, backgroundColor.green, backgroundColor.blue).asRichString() + backgroundColor.asRGB() + "</color>"))
                            }
                        }
                        // reset: removes the background colour by setting the field to null.
                        argument("reset", literal()) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute

                                // Null is how this file stores "no background colour".
                                holo.backgroundColor = null
                                Configuration.updateHolo(holo)
                                sender.sendTranslated("hologram.edit.background_color.reset", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // visibilityRange <range>: must be at least 1.0, with no practical upper
                    // bound.
                    argument("visibilityRange", literal()) {
                        // The handler reads this as the first Double value; it is the only one
                        // under this branch.
                        argument("range", DoubleArgumentType.range(1.0, Double.MAX_VALUE)) {
                            suggestions(setOf("20", "50", "100"))
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                val visibilityRange = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Double }
                                    ?.value as? Double ?: return@execute

                                holo.visibilityRange = visibilityRange
                                Configuration.updateHolo(holo)
                                // The reply puts a tilde in front of the range.
                                sender.sendTranslated("hologram.edit.visibility_range", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + '~' + visibilityRange + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // visibility <true|false>: sets the hologram's visible flag.
                    argument("visibility", literal()) {
                        argument("state", bool()) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                val state = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is Boolean }
                                    ?.value as? Boolean ?: return@execute

                                // The reply key below is completed with true or false.
                                holo.visible = state
                                Configuration.updateHolo(holo)
                                sender.sendTranslated("hologram.edit.visibility", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + Translate.translate("hologram.edit.visibility.$state", sender.getLocale()) + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // attribute <attribute> <value|reset>: sets one HologramAttribute, or resets
                    // it, chosen by its class.
                    argument("attribute", literal()) {
                        // The handlers expect this argument's value to be a Class of a
                        // HologramAttribute subtype, and find it as the first Class value.
                        argument("attribute", HologramAttributeArgumentType) {
                            // A positive float. It becomes the single constructor argument of the
                            // new attribute instance.
                            argument("value", FloatArgumentType.positive()) {
                                // Suggests one value: the hologram's current value for that
                                // attribute, otherwise the default from DEFAULT_ATTRIBUTES,
                                // otherwise 1.0.
                                suggestions { context ->
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@suggestions emptySet()
                                    // Generics are erased at runtime, so as? only confirms the
                                    // value is some Class; the narrower type is an unchecked cast.
                                    @Suppress("UNCHECKED_CAST")
                                    val attribute = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is Class<*> }
                                        ?.value as? Class<out HologramAttribute> ?: return@suggestions emptySet()

                                    // A value already set on the hologram takes priority over the
                                    // default.
                                    holo.getAttribute(attribute)?.let { return@suggestions setOf(it.value.toString()) }

                                    // Defaults are matched by exact runtime class, so a subclass
                                    // of the chosen class does not match.
                                    HologramAttribute.DEFAULT_ATTRIBUTES
                                        .firstOrNull { it::class.java == attribute }
                                        ?.let { return@suggestions setOf(it.value.toString()) }

                                    // Used when the hologram has no value for this attribute and
                                    // there is no default entry for its class.
                                    return@suggestions setOf("1.0")
                                }
                                execute { context ->
                                    val sender = context.sender
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@execute
                                    // The same unchecked cast as in the suggestion provider.
                                    @Suppress("UNCHECKED_CAST")
                                    val attribute = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is Class<*> }
                                        ?.value as? Class<out HologramAttribute> ?: return@execute
                                    // The only Float under this branch is the value argument.
                                    val value = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is Float }
                                        ?.value as? Float ?: return@execute

                                    // Builds the attribute by reflection. It looks up a declared
                                    // constructor taking a primitive float (Float::class.java maps
                                    // to float) and sets isAccessible, so a private constructor
                                    // works too. A class without such a constructor throws
                                    // NoSuchMethodException, and nothing in this handler catches
                                    // it.
                                    holo.setAttribute(
                                        attribute.getDeclaredConstructor(Float::class.java).also { it.isAccessible = true }.newInstance(value)
                                    )
                                    Configuration.updateHolo(holo)
                                    sender.sendTranslated("hologram.edit.attribute", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + attribute.simpleName + "</color>", Colors.highlight.asRichString() + value + "</color>"))
                                }
                            }
                            argument("reset", literal()) {
                                execute { context ->
                                    val sender = context.sender
                                    val holo = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is HologramConfiguration }
                                        ?.value as? HologramConfiguration ?: return@execute
                                    @Suppress("UNCHECKED_CAST")
                                    val attribute = context.arguments.arguments
                                        .filterIsInstance<CommandArgumentData>()
                                        .filter { it.type !is LiteralArgumentType }
                                        .firstOrNull { it.value is Class<*> }
                                        ?.value as? Class<out HologramAttribute> ?: return@execute

                                    // Looks up the class's entry in DEFAULT_ATTRIBUTES and sets it
                                    // on the hologram. When the lookup finds no entry, the elvis
                                    // removes the attribute instead.
                                    HologramAttribute.DEFAULT_ATTRIBUTES.firstOrNull { attribute == it::class.java }?.let { holo.setAttribute(it) } ?: holo.removeAttribute(attribute)

                                    Configuration.updateHolo(holo)
                                    sender.sendTranslated("hologram.edit.attribute.reset", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + attribute.simpleName + "</color>"))
                                }
                            }
                            fail { it.sendInvalidSyntax() }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    // animation <animation|none>: sets the hologram's animation or clears it.
                    argument("animation", literal()) {
                        // The handler expects this argument's value to be a HologramAnimation of
                        // any type parameter.
                        argument("name", HologramAnimationArgumentType) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute
                                val animation = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramAnimation<*> }
                                    ?.value as? HologramAnimation<*> ?: return@execute

                                holo.animation = animation
                                Configuration.updateHolo(holo)
                                // The reply names the animation by its runtime Kotlin class name,
                                // not by the token the user typed.
                                sender.sendTranslated("hologram.edit.animation", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>", Colors.highlight.asRichString() + animation::class.simpleName + "</color>"))
                            }
                        }
                        // none: clears the animation.
                        argument("none", literal()) {
                            execute { context ->
                                val sender = context.sender
                                val holo = context.arguments.arguments
                                    .filterIsInstance<CommandArgumentData>()
                                    .filter { it.type !is LiteralArgumentType }
                                    .firstOrNull { it.value is HologramConfiguration }
                                    ?.value as? HologramConfiguration ?: return@execute

                                // Null is how this file stores "no animation".
                                holo.animation = null
                                Configuration.updateHolo(holo)
                                sender.sendTranslated("hologram.edit.animation.none", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                            }
                        }
                        fail { it.sendInvalidSyntax() }
                    }
                    fail { it.sendInvalidSyntax() }
                }
                fail { it.sendInvalidSyntax() }
            }
            // delete <hologram>: removes a hologram. It needs MODIFY and, because it uses the
            // plain sender, also works from the console.
            argument("delete", literal()) {
                permission(Permissions.MODIFY)

                argument("hologram", HologramArgumentType) {
                    execute { context ->
                        val sender = context.sender
                        val holo = context.arguments.arguments
                            .filterIsInstance<CommandArgumentData>()
                            .filter { it.type !is LiteralArgumentType }
                            .firstOrNull { it.value is HologramConfiguration }
                            ?.value as? HologramConfiguration ?: return@execute

                        // Reassigns the configuration list with a new list that omits the entry,
                        // then calls remove() on the same object.
                        Configuration.holograms = Configuration.holograms - holo
                        // After this call, holo is used only for its id in the reply.
                        holo.remove()
                        sender.sendTranslated("hologram.delete", replacements = arrayOf(Colors.highlight.asRichString() + holo.id + "</color>"))
                    }
                }
                fail { it.sendInvalidSyntax() }
            }

            // debug: toggles a per-player hologram debug flag.
            argument("debug", literal()) {
                // Guarded by the minecraft.command.debug node rather than by a Permissions
                // constant.
                permission("minecraft.command.debug")
                // Console senders return without any reply here, unlike the other player-only
                // branches, which send the denial message.
                execute { context ->
                    val player = (context.sender as? Player) ?: return@execute

                    // Reads the flag, stores its negation, and then reads it again to build the
                    // reply key, which ends in true or false.
                    player.setHoloDebug(!player.isHoloDebug())
                    player.sendTranslated("hologram.debug.${player.isHoloDebug()}")
                }
            }
            // Root-level fail handler that sends the invalid-syntax reply.
            fail { it.sendInvalidSyntax() }
        }
    }

}

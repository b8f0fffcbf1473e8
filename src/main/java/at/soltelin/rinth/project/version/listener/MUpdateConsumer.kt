/*
 * Callback type run with an update listener as receiver and an audience to notify.
 */
package at.soltelin.rinth.project.version.listener

import net.kyori.adventure.audience.Audience

typealias MUpdateConsumer = MUpdateListener.(Audience) -> Unit

// Stand-in for Velocity's PostLoginEvent: only the members AnimatedHolo calls.
package com.velocitypowered.api.event.connection

import com.velocitypowered.api.proxy.Player

class PostLoginEvent(val player: Player)

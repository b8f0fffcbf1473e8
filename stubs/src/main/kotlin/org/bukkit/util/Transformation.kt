// Stand-in for Bukkit's Transformation: only the members AnimatedHolo calls.
package org.bukkit.util

import org.joml.Quaternionf
import org.joml.Vector3f

class Transformation(
    val translation: Vector3f,
    val leftRotation: Quaternionf,
    val scale: Vector3f,
    val rightRotation: Quaternionf,
)

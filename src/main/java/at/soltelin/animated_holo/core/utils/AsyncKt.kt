/*
 * Runs suspend blocks in the background on one shared IO coroutine scope and returns the launched
 * job wrapped in a Result.
 */
package at.soltelin.animated_holo.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failing block from cancelling the shared scope or its sibling jobs.
 */
private val context = SupervisorJob() + Dispatchers.IO
private val scope = CoroutineScope(context)

fun scheduleAsync(block: suspend () -> Unit): Result<Job> = runCatching {
    return@runCatching scope.launch { block.invoke() }
}

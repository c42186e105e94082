package app.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide scope for camera work that outlives a single call.
 */
object AppScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun lifecycleScope(): CoroutineScope = scope
}

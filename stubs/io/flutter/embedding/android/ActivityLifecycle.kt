// Part of the FlutterActivity stand-in (io.flutter.embedding.android): the activity's Lifecycle.
// Only lifecycle-common is served (no LifecycleRegistry), so this keeps the observers and brings
// each one, event by event, to the activity's state, also when it is added late.
package io.flutter.embedding.android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycling

internal class ActivityLifecycle(private val owner: LifecycleOwner) : Lifecycle() {
    private class Entry(val observer: LifecycleEventObserver, var state: State)

    private val observers = LinkedHashMap<LifecycleObserver, Entry>()
    private var state = State.INITIALIZED

    override val currentState: State
        get() = state

    override fun addObserver(observer: LifecycleObserver) {
        if (observers.containsKey(observer)) return
        val start = if (state == State.DESTROYED) State.DESTROYED else State.INITIALIZED
        val entry = Entry(Lifecycling.lifecycleEventObserver(observer), start)
        observers[observer] = entry
        sync(entry)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handle(event: Event) {
        state = event.targetState
        // Observers may add or remove observers while they are told.
        observers.keys.toList().forEach { key -> observers[key]?.let { sync(it) } }
    }

    private fun sync(entry: Entry) {
        while (entry.state < state) {
            val event = Event.upFrom(entry.state) ?: break
            entry.state = event.targetState
            entry.observer.onStateChanged(owner, event)
        }
        while (entry.state > state) {
            val event = Event.downFrom(entry.state) ?: break
            entry.state = event.targetState
            entry.observer.onStateChanged(owner, event)
        }
    }
}

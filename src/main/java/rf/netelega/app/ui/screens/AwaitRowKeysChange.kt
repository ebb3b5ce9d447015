/*
 * Suspends on snapshotFlow over the rows state and returns the first row list whose keys
 * KeysChanged accepts against the earlier keys.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import rf.netelega.app.data.api.v1.E2eeChatRow

/**
 * Suspends until the keys of the observed rows differ from [previousKeys].
 */
internal class AwaitRowKeysChange(
    private val rows: MutableState<List<E2eeChatRow>>,
    private val previousKeys: List<String>,
) {
    suspend operator fun invoke(): List<E2eeChatRow> {
        // The current value is emitted first, so rows that have already changed return without
        // waiting.
        return snapshotFlow {
            rows.value
        }.first(
            predicate = { latest -> KeysChanged(previousKeys = previousKeys)(latest.map(E2eeChatRow::key)) },
        )
    }
}

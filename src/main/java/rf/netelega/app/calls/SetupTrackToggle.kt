package rf.netelega.app.calls

internal class SetupTrackToggle(private val change: Int, private val controller: CallController) {
    suspend operator fun invoke() {
        // 1 re-enables the local track unless muted; -1 and -2 disable it.
        val t = controller.track
        // Other values leave the track as is, and a null track does nothing.
        when (change) {
            1 -> t?.setEnabled(!controller.muted)
            -1, -2 -> t?.setEnabled(false)
        }
    }
}

/*
 * Groups closeable resources so they are released as one unit. Each added resource is wrapped in a
 * lease kept in an insertion-ordered set. Closing the owner closes the remaining leases newest
 * first, then throws the first failure with any later ones attached as suppressed.
 */
package rf.netelega.app.data.api.v1

class OwnedSubscriptions : AutoCloseable {

    private val leases = mutableSetOf<Lease>()
    private var closed = false

    @Synchronized
    fun add(resource: AutoCloseable): AutoCloseable {
        // A late registration is not kept open: the resource is closed before the exception is
        // thrown.
        if (closed) {
            resource.close()
            throw IllegalStateException("Session already closed")
        }
        val lease = Lease(resource)
        leases += lease
        return lease
    }

    override fun close() {
        // Release in reverse order of acquisition.
        val owned = synchronized(this) {
            if (closed) return
            closed = true
            // The snapshot is taken under the lock because each lease removes itself from the set
            // as it closes.
            leases.toList().asReversed()
        }
        var thrown: Throwable? = null
        for (lease in owned) {
            try {
                lease.close()
            } catch (error: Throwable) {
                if (thrown == null) thrown = error else thrown.addSuppressed(error)
            }
        }
        thrown?.let { throw it }
    }

    private inner class Lease(private var resource: AutoCloseable?) : AutoCloseable {
        override fun close() {
            synchronized(this@OwnedSubscriptions) {
                // Clearing the reference before closing makes any second close of the same lease
                // do nothing.
                val target = resource.also { resource = null }
                try {
                    target?.close()
                } finally {
                    leases -= this
                }
            }
        }
    }
}

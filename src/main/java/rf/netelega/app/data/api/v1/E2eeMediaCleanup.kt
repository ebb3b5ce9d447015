/*
 * Deletes the cache's e2ee-media directory and everything under it. The walk is depth-first: files
 * are removed as they are visited, and each directory is removed after its contents, so the root
 * goes last.
 */
package rf.netelega.app.data.api.v1

import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

object E2eeMediaCleanup {
    @Throws(IOException::class)
    fun removeAbandonedFiles(cache: File) {
        // Only the e2ee-media subtree of the cache directory is touched.
        val root = cache.canonicalFile.toPath().resolve("e2ee-media")
        // A missing directory is treated as nothing to clean.
        if (!Files.exists(root, LinkOption.NOFOLLOW_LINKS)) return
        Files.walkFileTree(root, object : SimpleFileVisitor<Path>() {
            override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                // A path outside the root throws IllegalStateException, which stops the walk.
                check(file.normalize().startsWith(root))
                Files.delete(file)
                return FileVisitResult.CONTINUE
            }
            override fun postVisitDirectory(dir: Path, error: IOException?): FileVisitResult {
                // Rethrowing aborts the walk when a directory could not be read, and the
                // IOException reaches the caller.
                if (error != null) throw error
                check(dir.normalize().startsWith(root))
                // The directory is empty here because its entries were deleted in the earlier
                // visits.
                Files.delete(dir)
                return FileVisitResult.CONTINUE
            }
        })
    }
}

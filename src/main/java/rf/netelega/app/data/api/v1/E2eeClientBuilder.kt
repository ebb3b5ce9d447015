/*
 * Builds a ClientBuilder tied to one HTTPS origin, with only the root certificates chosen here.
 * Loopback hosts get one certificate from a raw resource. Other hosts get the platform's trust
 * anchors. The SDK's built-in roots are turned off before these roots are added.
 */
package rf.netelega.app.data.api.v1

import android.content.Context
import java.net.URI
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.gallarel.rustcomponents.sdk.ClientBuilder

internal fun e2eeClientBuilder(context: Context, origin: String): ClientBuilder {
    E2eePlatform.ensureInitialized(context)
    val parsed = URI(origin)
    require(parsed.scheme == "https" && !parsed.host.isNullOrBlank())
    require(
        parsed.rawUserInfo == null && parsed.rawQuery == null && parsed.rawFragment == null &&
            (parsed.rawPath == null || parsed.rawPath.isEmpty() || parsed.rawPath == "/"),
    )
    return ClientBuilder().use { builder ->
        val roots = if (parsed.host in setOf("localhost", "127.0.0.1")) {
            // Local hosts are only trusted via the bundled lab CA, and only in lab builds.
            require("rf.netelega.app.pilot".endsWith(".e2ee.lab"))
            // getIdentifier returns 0 when no such resource exists, and the next require rejects
            // that.
            val id = context.resources.getIdentifier("e2ee_lab_ca", "raw", context.packageName)
            require(id != 0)
            context.resources.openRawResource(id).use { input ->
                val certificate = CertificateFactory.getInstance("X.509").generateCertificate(input)
                listOf(certificate.encoded)
            }
        } else {
            // Use the platform's trust anchors instead of the SDK's built-in roots.
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>()
                .flatMap { it.acceptedIssuers.toList() }
                .map { it.encoded }
                .ifEmpty { throw IllegalStateException("Android trust anchors unavailable") }
        }
        // Each chained builder is closed by use once the next one has been made from it.
        builder.disableBuiltInRootCertificates().use { trusted ->
            trusted.addRootCertificates(roots).use { rooted -> rooted.homeserverUrl(origin) }
        }
    }
}

// STAND-IN: the app's REST backend (api.example, social.example, calls.example, messenger.example,
// updates.example), which cannot be had here. One in-memory HTTPS server on 127.0.0.1:443 that the
// JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) points those names at; its certificate is
// made at build time (target/stub-tls.p12) and trusted through javax.net.ssl.trustStore. It serves
// only the endpoints the app calls, keeping accounts, tokens and content in memory; seed users and
// passwords come from stubs/seed-users.json.
package rf.netelega.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class HttpError(val code: Int, message: String = "") : Exception(message)

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val raw: ByteArray,
    val params: Map<String, String>,
) {
    var userId: Long = 0
    val json: JsonObject by lazy { if (raw.isEmpty()) JsonObject() else JsonParser.parseString(String(raw)).asJsonObject }
    fun string(name: String): String? = json.get(name)?.takeIf { !it.isJsonNull }?.asString
    fun param(name: String): Long = params.getValue(name).toLong()
}

class Reply(val code: Int, val body: ByteArray, val type: String = "application/json")

class User(val id: Long, val username: String, val password: String) {
    var bio = ""
    var avatar: ByteArray? = null
    val following = linkedSetOf<Long>()
    val blocked = linkedSetOf<Long>()
    var online = false
    var lastSeen: Long? = null
    var callsVersion: Int? = null
}

object Backend {
    private val gson = Gson()
    private class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: (Request) -> Any?)
    private val routes = mutableListOf<Route>()
    private var server: HttpsServer? = null

    val users = linkedMapOf<Long, User>()
    private val access = mutableMapOf<String, Long>()
    private val refresh = mutableMapOf<String, Long>()
    var nextId = 1000L

    /** Every request the app made, as "METHOD path", for tests to check what was called. */
    val calls = mutableListOf<String>()

    /** While set, every call fails with 503, as an unreachable server behind a proxy would. */
    @Volatile var unavailable = false

    fun start() {
        if (server != null) return
        val keys = KeyStore.getInstance("PKCS12")
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keys.load(it, password) }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        // The JDK's server closes a keep-alive connection idle for 30 s, and at once while 200 are
        // idle, yet the app's client, which does not retry, reuses one for up to 5 minutes (and each
        // test's app leaves its own behind): the server keeps them idle longer and in any number.
        System.setProperty("sun.net.httpserver.idleInterval", "600")
        System.setProperty("sun.net.httpserver.maxIdleConnections", "100000")
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 64).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            executor = Executors.newFixedThreadPool(6)
            createContext("/") { exchange -> serve(exchange) }
            start()
        }
        reset()
    }

    /** Forgets everything and loads the seed again. */
    @Synchronized
    fun reset() {
        users.clear(); access.clear(); refresh.clear(); calls.clear(); routes.clear(); nextId = 1000L; unavailable = false
        val seed = File("stubs/seed-users.json").readText()
        for (entry in JsonParser.parseString(seed).asJsonArray) {
            val o = entry.asJsonObject
            users[o["id"].asLong] = User(o["id"].asLong, o["username"].asString, o["password"].asString).apply {
                bio = o["bio"]?.asString ?: ""
            }
        }
        sessionRoutes()
        feedRoutes()
        lobbyRoutes()
        peopleRoutes()
        chatRoutes()
        communityRoutes()
        infoRoutes()
        mediaRoutes()
        callRoutes()
        pushRoutes()
    }

    fun route(method: String, pattern: String, auth: Boolean = true, handler: (Request) -> Any?) {
        routes += Route(method, pattern.split('/'), auth, handler)
    }

    fun user(id: Long): User = users[id] ?: throw HttpError(404)

    fun tokensFor(userId: Long): Map<String, String> {
        val a = UUID.randomUUID().toString()
        val r = UUID.randomUUID().toString()
        access[a] = userId
        refresh[r] = userId
        return mapOf("access_token" to a, "refresh_token" to r, "token_type" to "Bearer")
    }

    fun refreshTokens(token: String): Map<String, String> {
        val userId = refresh.remove(token) ?: throw HttpError(401)
        return tokensFor(userId)
    }

    fun revoke(accessToken: String?, refreshToken: String?) {
        access.remove(accessToken)
        refresh.remove(refreshToken)
    }

    /** Ends the access tokens of [userId], as their expiry would; [refreshToo] also ends the refresh tokens. */
    @Synchronized
    fun expire(userId: Long, refreshToo: Boolean) {
        access.values.removeAll { it == userId }
        if (refreshToo) refresh.values.removeAll { it == userId }
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { dispatch(exchange) }
        } catch (e: HttpError) {
            Reply(e.code, gson.toJson(mapOf("detail" to e.message)).toByteArray())
        } catch (e: Exception) {
            Reply(400, gson.toJson(mapOf("detail" to e.toString())).toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
        exchange.close()
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val uri = exchange.requestURI
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        val path = uri.rawPath.removePrefix("/api/v1/").removePrefix("/")
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val raw = exchange.requestBody.readBytes()
        calls += "${exchange.requestMethod} $path"
        if (unavailable) throw HttpError(503)
        val parts = (if (host == "updates.example") "updates/$path" else path).split('/')
        for (route in routes) {
            if (route.method != exchange.requestMethod || route.parts.size != parts.size) continue
            val params = mutableMapOf<String, String>()
            val matches = route.parts.indices.all { i ->
                val p = route.parts[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = URLDecoder.decode(parts[i], "UTF-8"); true } else p == parts[i]
            }
            if (!matches) continue
            val request = Request(exchange.requestMethod, path, query, headers, raw, params)
            if (route.auth) {
                val token = headers["authorization"]?.removePrefix("Bearer ")
                request.userId = access[token] ?: throw HttpError(401)
            }
            return when (val result = route.handler(request)) {
                is Reply -> result
                null, Unit -> Reply(200, "{}".toByteArray())
                else -> Reply(200, gson.toJson(result).toByteArray())
            }
        }
        throw HttpError(404, "no route for ${exchange.requestMethod} $path")
    }
}

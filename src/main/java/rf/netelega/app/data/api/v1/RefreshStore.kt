/*
 * Contract to read, write and clear a stored refresh token.
 */
package rf.netelega.app.data.api.v1

/**
 * Хранилище refresh-токена.
 */
interface RefreshStore {
    fun read(): String?
    fun write(value: String)
    fun clear()
}

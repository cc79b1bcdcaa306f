package calvotro

import I2.a_2

interface ConfigRepository {
    fun init(): a_2

    fun fetch(): a_2

    /**
     * A null result makes each loader here fall back to a default-constructed object.
     */
    fun <T> getData(key: String, clazz: Class<T>): T?
}

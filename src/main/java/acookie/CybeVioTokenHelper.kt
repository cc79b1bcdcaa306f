/*
 * Reads the login access token and its expiry state from the CybeVio login SDK by reflection,
 * calling SDK methods by name instead of directly. Each public method first tries Kotlin
 * reflection on YJLoginManagerForReflection. Only if that throws a ReflectiveOperationException
 * does it fall back to Java reflection through a getInstance singleton on the older manager
 * classes. When both fail that way, the token is null and the expiry flag is false.
 */
package acookie

import android.content.Context
import jp.co.weltalin.cybevio.AppLoginExplicit
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.YJLoginManagerForReflection
import kotlin.reflect.KClass
import kotlin.reflect.full.functions
import kotlin.reflect.jvm.isAccessible

/**
 * Takes the first member function named loadAccessToken, makes it callable even if not public, and
 * calls it on the class's object instance with the context; if no such function exists, the result
 * is null.
 */
private inline fun loadAccessToken(appKlass: KClass<*>, context: Context): String? {
    val objectInstance = appKlass.objectInstance

    val loadAccessTokenMethod = appKlass
        .functions
        .find { it.name == "loadAccessToken" }

    return loadAccessTokenMethod?.apply {
        isAccessible = true
    }?.call(objectInstance, context) as String?
}

private fun loadAccessTokenV7(context: Context) =
    loadAccessToken(YJLoginManagerForReflection::class, context)

/**
 * Calls the static getInstance on AppLoginExplicit, then calls getAccessToken(Context) on the
 * runtime class of what it returns.
 */
private fun getAccessTokenLegacy(context: Context): String? {
    return try {
        val yLoginManagerClass = AppLoginExplicit::class.java
        val getInstanceMethod = yLoginManagerClass.getMethod("getInstance")
        val yLoginManagerInstance = getInstanceMethod.invoke(null)
        val getAccessTokenMethod =
            yLoginManagerInstance.javaClass.getMethod("getAccessToken", Context::class.java)
        val accessToken =
            getAccessTokenMethod.invoke(yLoginManagerInstance, context) as String?
        accessToken
    } catch (e: ReflectiveOperationException) {
        null
    }
}

/**
 * Uses the same lookup as loadAccessToken; a missing function or a null result counts as not
 * expired.
 */
private fun isAccessTokenExpired(appKlass: KClass<*>, context: Context): Boolean {
    val objectInstance = appKlass.objectInstance

    val isAccessTokenExpiredMethod = appKlass
        .functions
        .find { it.name == "isAccessTokenExpired" }

    return isAccessTokenExpiredMethod?.apply {
        isAccessible = true
    }?.call(objectInstance, context) as Boolean? ?: false
}

private fun isAccessTokenExpiredV7(context: Context) =
    isAccessTokenExpired(YJLoginManagerForReflection::class, context)

private fun isAccessTokenExpiredLegacy(context: Context): Boolean =
    try {
        val yLoginManagerClass = YJLoginManager::class.java
        val getInstanceMethod = yLoginManagerClass.getMethod("getInstance")
        val yLoginManagerInstance = getInstanceMethod.invoke(null)
        val isExpiredMethod =
            yLoginManagerInstance.javaClass.getMethod("isAccessTokenExpired", Context::class.java)
        isExpiredMethod.invoke(yLoginManagerInstance, context) as Boolean
    } catch (e: ReflectiveOperationException) {
        false
    }

class CybeVioTokenHelper {

    /**
     * Get cybevio access token.
     *
     * @param context Android context.
     * @return Cybevio access token.
     */
    fun getAccessToken(context: Context): String? {
        // A missing loadAccessToken function returns null without trying the legacy path; only a
        // thrown ReflectiveOperationException leads there.
        return try {
            loadAccessTokenV7(context)
        } catch (e: ReflectiveOperationException) {
            try {
                getAccessTokenLegacy(context)
            } catch(e2: ReflectiveOperationException) {
                null
            }
        }
    }

    /**
     * Get cybevio access token state.
     *
     * @param context Android context.
     * @return cybevio access token state.
     */
    fun isAccessTokenExpired(context: Context): Boolean {
        // Likewise, a missing function on the v7 class gives false at once, and the legacy check
        // runs only after a thrown ReflectiveOperationException.
        return try {
            isAccessTokenExpiredV7(context)
        } catch (e: ReflectiveOperationException) {
            try {
                isAccessTokenExpiredLegacy(context)
            } catch (e: ReflectiveOperationException) {
                false
            }
        }
    }
}

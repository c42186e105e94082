/*
 * Probes classes and methods by reflection and turns lookup failures into false results.
 * isClassPresent maps missing-class errors to false, and invokeOrLog also maps missing methods to
 * false. Any other exception still reaches the caller.
 */
package app.reflection

import android.util.Log
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass

object ReflectionGuard {
    /**
     * The lambda must perform the load itself. Either ClassNotFoundException or
     * NoClassDefFoundError yields false.
     */
    fun isClassPresent(classLoader: () -> Class<*>): Boolean = try {
        classLoader()
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: NoClassDefFoundError) {
        false
    }

    /**
     * Compares class identity, so a method returning a subclass of clazz gives false.
     */
    fun Method.returnsType(clazz: Class<*>): Boolean = returnType == clazz

    inline fun Method.returnsKClass(clazz: KClass<*>): Boolean = returnsType(clazz.java)

    @Suppress("unused")
    inline fun Method.isPublic(): Boolean = Modifier.isPublic(modifiers)

    /**
     * Runs [block]; a false result or a missing class or method is logged with [message].
     */
    @JvmStatic
    fun invokeOrLog(message: String?, block: () -> Boolean): Boolean {
        val tag = "ReflectionGuard"
        return try {
            val result = block()
            // A false result is logged only when a message is given. A null message keeps it
            // silent, and exception logs fall back to an empty suffix.
            if (!result && message != null) {
                Log.e(tag, message)
            }
            result
        } catch (e: ClassNotFoundException) {
            Log.e(tag, "ClassNotFound: ${message ?: ""}")
            false
        } catch (e: NoSuchMethodException) {
            Log.e(tag, "NoSuchMethod: ${message ?: ""}")
            false
        }
    }
}

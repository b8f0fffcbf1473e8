/*
 * Reflector turns package names into a set that ReflectionStatement scans lazily with the
 * Reflections library. Each scan is cached in a file-level map keyed by the package set alone, not
 * by the class loader. Separately, singleton returns a Kotlin object's instance, or else a fresh
 * no-arg instance, or null.
 */
package at.soltelin.animated_holo._lib.base.general

import org.reflections.Reflections
import org.reflections.util.ClasspathHelper
import org.reflections.util.ConfigurationBuilder
import org.reflections.util.FilterBuilder

object Reflector {

    fun reflect(classLoader: ClassLoader, vararg packageNames: String): ReflectionStatement {
        return this.reflect(classLoader, packageNames.toList())
    }

    fun reflect(classLoader: ClassLoader, packageNames: Collection<String>): ReflectionStatement {
        // With no names given, this falls back to the top-level segment of every package the
        // runtime knows, so java.util becomes java; toSet then drops the duplicates.
        val packages = if (packageNames.isEmpty()) Package.getPackages().map { it.name.split(".").first() } else packageNames
        val resolvedPackages = packages.toSet()

        return ReflectionStatement(resolvedPackages, classLoader)
    }
}

private val cache = mutableMapOf<Collection<String>, Reflections>()

/**
 * The classes under [packages] that [classLoader] sees; they are scanned once per set of packages.
 */
class ReflectionStatement(val packages: Collection<String>, val classLoader: ClassLoader) {

    private val reflections: Reflections
        get() = cache.getOrPut(packages) {
            Reflections(ConfigurationBuilder()
                .setUrls(packages.flatMap { ClasspathHelper.forPackage(it, classLoader) })
                .filterInputsBy(FilterBuilder().apply { packages.forEach { includePackage(it) } })
                .addClassLoaders(classLoader))
        }

    fun <T> getSubTypes(clazz: Class<T>): Set<Class<out T>> = reflections.getSubTypesOf(clazz)
}

@ExperimentalStdlibApi
fun <A : Any> Class<A>.singleton(debug: Boolean = false): A? {
    return try {
        // Classes that are not objects need a no-arg constructor, and setting it accessible lets
        // private constructors be called.
        kotlin.objectInstance ?: getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: Exception) {
        if (debug) e.printStackTrace()
        null
    }
}

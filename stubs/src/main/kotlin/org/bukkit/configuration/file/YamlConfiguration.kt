// Stand-in for Bukkit's YamlConfiguration: only the members bStats 3.1.0 calls; flat keys, SnakeYAML does the work.
package org.bukkit.configuration.file

import java.io.File
import java.io.IOException
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

class YamlConfiguration {
    private val values = LinkedHashMap<String, Any?>()
    private val defaults = LinkedHashMap<String, Any?>()
    private val options = YamlConfigurationOptions()

    fun options(): YamlConfigurationOptions = options
    /**
     * Ignores defaults and counts a null value as set; Bukkit's counts defaults when copyDefaults
     * is on, and treats null as unset.
     */
    fun isSet(path: String): Boolean = values.containsKey(path)
    fun addDefault(path: String, value: Any?) { defaults[path] = value }

    private fun value(path: String): Any? = if (values.containsKey(path)) values[path] else defaults[path]
    /**
     * Consults defaults before def; Bukkit's uses def alone.
     */
    fun getBoolean(path: String, def: Boolean): Boolean = value(path) as? Boolean ?: def
    fun getString(path: String): String? = value(path)?.toString()

    @Throws(IOException::class)
    fun save(file: File) {
        if (options.copyDefaults()) defaults.forEach { (k, v) -> values.putIfAbsent(k, v) }
        file.absoluteFile.parentFile.mkdirs()
        val header = options.header()?.lines()?.joinToString("") { "# $it\n" } ?: ""
        val yaml = Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK })
        file.writeText(header + yaml.dump(values))
    }

    companion object {
        @JvmStatic fun loadConfiguration(file: File): YamlConfiguration = YamlConfiguration().apply {
            if (file.isFile) try {
                (Yaml().load<Any?>(file.readText()) as? Map<*, *>)?.forEach { (k, v) -> values[k.toString()] = v }
            } catch (e: Exception) {
                System.err.println("Cannot load $file: $e")
            }
        }
    }
}

class YamlConfigurationOptions {
    private var header: String? = null
    private var copyDefaults = false

    fun header(): String? = header
    fun header(value: String?): YamlConfigurationOptions = apply { header = value }
    fun copyDefaults(): Boolean = copyDefaults
    fun copyDefaults(value: Boolean): YamlConfigurationOptions = apply { copyDefaults = value }
}

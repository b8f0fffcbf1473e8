/*
 * Looks up localized message strings from the i18n/messages properties bundles and falls back to a
 * placeholder on any failure.
 */
package at.soltelin.animated_holo.core.utils

import java.util.Locale
import java.util.ResourceBundle

object Translate {

    /**
     * A missing bundle, a missing key or an empty key all give the placeholder, for example
     * ?(greeting); the no-fallback control skips the JVM default locale's bundle.
     */
    fun translate(key: String, locale: Locale): String =
        runCatching {
            require(key.isNotEmpty()) { "Key must not be empty!" }
            val resourceBundle: ResourceBundle =
                ResourceBundle.getBundle( "i18n/messages", locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES))
            return resourceBundle.getString(key)
        }.getOrDefault("?($key)")
}

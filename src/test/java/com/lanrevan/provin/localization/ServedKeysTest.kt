/*
 * Scans the app sources for localization keys and checks each one against the keys the server
 * started by StandInServer returns for the en and ar locales. Keys come from literal strings found
 * by the lookups regexes, and from names used on the lookup owners that Strings.kt maps to a key.
 * Each key is mapped to the first file it was seen in, which the failure message reports.
 */
package com.lanrevan.provin.localization

import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer
import java.io.File
import java.net.URL

/**
 * Every key the build looks up (a literal passed to Strings/LocalizedStrings/Localizer, a literal's
 * .localized()/.translate()/.t(), or a named lookup such as Strings.continueText()) is served by the
 * stand-in's localizations in both locales; a key they lack shows raw on the screen.
 */
class ServedKeysTest {
    private val sources = File("src/main/java")
    /**
     * Paths relative to src/main/java, one per line, trimmed and without blanks; the file must
     * exist, since readLines throws otherwise.
     */
    private val excluded = File("build/excluded-sources.txt").readLines().map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    /** Named lookups whose value goes to a view model as an argument, not on the screen as a text. */
    private val notTexts = setOf(
        "appName", "current", "currentLanguage", "defaultLanguage", "defaultListName", "getLocaleHash",
        "parameter", "viewModelArgument", "viewModelParameter",
    )

    private val owners = "(?:Strings|LocalizedStrings|Localizer)"
    /**
     * A string literal with escapes but no bare $, so templated strings are never taken as keys;
     * the possessive quantifiers stop backtracking.
     */
    private val literal = "\"([^\"\\\\$]*+(?:\\\\.[^\"\\\\$]*+)*+)\""
    private val lookups = listOf(
        Regex("$owners\\.(?:localize|translate|localized|get|getString|text|rcs|of|message|toMessage)\\(\\s*$literal\\s*\\)"),
        Regex("$literal\\.(?:localized|localize|translate|t)\\(\\)"),
    )

    private fun unescape(s: String) = Regex("\\\\u([0-9a-fA-F]{4})|\\\\(.)").replace(s) {
        it.groupValues[1].takeIf { u -> u.isNotEmpty() }?.toInt(16)?.toChar()?.toString() ?: it.groupValues[2]
    }

    private fun keysLookedUp(): Map<String, String> {
        val named = File(sources, "localization/Strings.kt").readText().let { text ->
            Regex("(?:fun (\\w+)\\([^)]*\\)|val (\\w+)): String(?: get\\(\\))? = localize\\(\"([^\"]+)\"\\)").findAll(text)
                .associate { (it.groupValues[1].ifEmpty { it.groupValues[2] }) to it.groupValues[3] }
        }
        // Matches Owner.name not followed by (", so literal calls are left to the lookups; the \b
        // stops \w+ from backing off to a shorter name that the lookahead would let through.
        val namedUse = Regex("$owners\\.(\\w+)\\b(?!\\s*\\(\\s*\")")
        val keys = sortedMapOf<String, String>()
        sources.walkTopDown().filter { it.isFile && (it.name.endsWith(".kt") || it.name.endsWith(".java")) }.forEach { file ->
            val path = file.relativeTo(sources).invariantSeparatorsPath
            if (path in excluded || path == "localization/Strings.kt") return@forEach
            val text = file.readText()
            lookups.forEach { re -> re.findAll(text).forEach { keys.putIfAbsent(unescape(it.groupValues[1]), path) } }
            namedUse.findAll(text).forEach { m ->
                val name = m.groupValues[1]
                // Only names defined in Strings.kt and not listed in notTexts add a key.
                if (name in named && name !in notTexts) keys.putIfAbsent(named.getValue(name), path)
            }
        }
        return keys
    }

    private fun served(server: StandInServer, locale: String): Set<String> {
        val json = URL(server.baseUrl() + "localizations/com.example.app/$locale").readText()
        return JsonParser.parseString(json).asJsonObject.getAsJsonObject("values").keySet()
    }

    @Test
    fun everyKeyTheBuildLooksUpIsServedInBothLocales() {
        val server = StandInServer.start()
        try {
            val keys = keysLookedUp()
            // A floor: a scan that stopped matching the sources would find few keys.
            assertTrue("found the lookups", keys.size > 100 && "continueText" in keys)
            for (locale in listOf("en", "ar")) {
                // The keys the locale lacks keep their source paths, which the failure message
                // shows.
                val missing = keys.filterKeys { it !in served(server, locale) }
                assertTrue("keys the $locale locale lacks: $missing", missing.isEmpty())
            }
        } finally {
            // Stopped in finally, so the server goes down even when an assertion fails.
            server.stop()
        }
    }
}

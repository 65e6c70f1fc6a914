/*
 * Pulls a contact name, an 11-digit phone number and an address out of one block of pasted text.
 * parse first turns non-breaking and full-width spaces, full-width commas and full-width colons
 * into their ASCII forms. It then finds the phone and asks extractName for a name. The address is
 * what is left once the phone and the name are cut from the text. extractName tries three sources
 * of a name in turn and returns the first candidate that isLikelyName accepts.
 */
package com.quasatro.youbo.utils

object AddressTextParser {

    data class Result(
        val name: String,
        val phone: String,
        val address: String
    )

    private val phoneRegex = Regex("")
    private val explicitNameRegex = Regex("")
    private val chineseOnlyRegex = Regex("")
    private val addressWordRegex = Regex("""(省|市|区|县|镇|乡|村|街道|路|号|栋|幢|单元|室|小区|大厦|广场|学校|公司|大学|医院)""")

    fun parse(raw: String): Result? {
        val text = raw
            .replace('\u00A0', ' ')
            .replace('\u3000', ' ')
            .replace('，', ',')
            .replace('：', ':')

        val phoneMatch = phoneRegex.find(text) ?: return null
        val phone = phoneMatch.groupValues[1].filter { it.isDigit() }
        /**
         * Non-digits are dropped from the captured group before counting, so any other digit count
         * makes the whole parse return null.
         */
        if (phone.length != 11) return null

        val name = extractName(text, phoneMatch.range, phone)
        val address = text
            .replaceRange(phoneMatch.range, " ")
            .replace(Regex(""), " ")
            .replace(Regex(""), " ")
            .trim()
            .trim(*charArrayOf())
            .let {
                // The name is removed only when one was found, so an unnamed address keeps its
                // text unchanged.
                if (name.isBlank()) it else it.replace(name, " ").replace(Regex(""), " ").trim(*charArrayOf())
            }

        return Result(
            name = name,
            phone = phone,
            address = address
        )
    }

    private fun extractName(text: String, phoneRange: IntRange, phone: String): String {
        val explicit = explicitNameRegex.find(text)
            ?.groupValues
            ?.getOrNull(1)
            ?.trim()
        // A matched label is still checked, so a labelled value that fails isLikelyName falls
        // through to the next source.
        if (explicit != null && isLikelyName(explicit)) return explicit

        val beforePhone = text.substring(0, phoneRange.first)
            .replace(Regex(""), "")
        val prefixMatch = Regex("").find(beforePhone)
        val prefixName = prefixMatch?.groupValues?.getOrNull(1).orEmpty()
        // Second source: the text in front of the phone match.
        if (isLikelyName(prefixName)) return prefixName

        val fragments = text.split(Regex(""))
        // Last source: the first split fragment that, with the phone removed, passes isLikelyName,
        // or an empty string if none does.
        return fragments.firstNotNullOfOrNull { fragment ->
            val cleaned = fragment.replace(phone, "").replace(Regex(""), "").trim()
            if (isLikelyName(cleaned)) cleaned else null
        }.orEmpty()
    }

    private fun isLikelyName(value: String): Boolean {
        if (!chineseOnlyRegex.matches(value)) return false
        // A three-character value passes this check, while a one-character or five-character value
        // fails.
        if (value.length !in 2..4) return false
        if (addressWordRegex.containsMatchIn(value)) return false
        return value !in listOf("", "", "", "", "", "", "")
    }
}

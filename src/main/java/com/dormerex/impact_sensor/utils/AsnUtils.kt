package com.dormerex.impact_sensor.utils

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.R

/**
 * The ASNs and sensor-name prefixes of res/raw/asn_table.txt, one "country;ASN;prefix" row each.
 */
class AsnUtils {

    companion object {
        // Read once: every sensor header and ASN dialog asks again.
        private val rows: List<List<String>> by lazy {
            App.context.resources.openRawResource(R.raw.asn_table).bufferedReader().use { it.readLines() }
                .filter { it.isNotBlank() && !it.startsWith("#") }
                .map { line -> line.split(";").map { it.trim() } }
        }
    }

    /**
     * Country to its ASNs, countries in table order.
     */
    val countryMap: DuplicateMap<String?, String> = DuplicateMap<String?, String>().apply {
        rows.forEach { put(it[0], it[1]) }
    }

    fun getPrefixList(): List<String> = rows.map { it[2] }.distinct()
}

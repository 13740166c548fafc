/*
 * A multimap that keeps every value put under a key, in insertion order, as lists inside a
 * LinkedHashMap; get returns a key's whole list or one element of it, and getKeyByValue searches
 * in reverse.
 */
package com.dormerex.impact_sensor.utils

open class DuplicateMap<K, V> {
    private val map: MutableMap<K, ArrayList<V>> = LinkedHashMap<K,ArrayList<V>>()
    fun put(k: K, v: V) {
        if (map.containsKey(k)) {
            map[k]!!.add(v)
        } else {
            val newArr = ArrayList<V>()
            newArr.add(v)
            map[k] = newArr
        }
    }

    operator fun get(k: K): ArrayList<V>? {
        return map[k]
    }

    /**
     * Scans every list, and for each one that contains code it takes that list's key as a string,
     * so when several lists match, the last key in insertion order wins; no match returns an empty
     * string.
     */
    fun getKeyByValue(code: V): String {
        var key = ""
        for (list in map.values) {
            if (list.contains(code)) {
                val result: MutableMap<String, String> = LinkedHashMap()
                for (entry in map.entries)
                    if (list === entry.value)
                        result[entry.key.toString()] = entry.value.toString()
                key = result.keys.first()
            }
        }
        return key
    }

    operator fun get(k: K, index: Int): V? {
        val list = map[k]
        // A missing key throws through !!; an index past the end, such as 3 in a list of size 3,
        // gives null.
        return if (list!!.size - 1 < index) null else list[index]
    }

    fun keys(): Set<K> {
        return map.keys
    }

    fun values(): Collection<ArrayList<V>> {
        return map.values
    }
}

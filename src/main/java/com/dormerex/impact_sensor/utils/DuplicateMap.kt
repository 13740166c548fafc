package com.dormerex.impact_sensor.utils

/**
 * A multimap that keeps every value added under a key, duplicates included, with keys in insertion
 * order.
 */
open class DuplicateMap<K, V> {
    private val m: MutableMap<K, ArrayList<V>> = LinkedHashMap<K,ArrayList<V>>()
    fun put(k: K, v: V) {
        if (m.containsKey(k)) {
            m[k]!!.add(v)
        } else {
            val newArr = ArrayList<V>()
            newArr.add(v)
            m[k] = newArr
        }
    }

    operator fun get(k: K): ArrayList<V>? {
        return m[k]
    }

    /**
     * Returns the key of a list that contains code, as its toString(). If several lists match, the
     * last one wins. No match returns an empty string.
     */
    fun getKeyByValue(code: V): String {
        var s = ""
        for (entry in m.values) {
            if (entry.contains(code)) {
                val result: MutableMap<String, String> = LinkedHashMap()
                for (entry2 in m.entries)
                    if (entry === entry2.value)
                        result[entry2.key.toString() + ""] = entry2.value.toString()
                s = result.keys.first()
            }
        }
        return s
    }

    /**
     * An index past the end returns null. An absent key throws NullPointerException, and a
     * negative index throws IndexOutOfBoundsException.
     */
    operator fun get(k: K, index: Int): V? {
        val list = m[k]
        return if (list!!.size - 1 < index) null else list[index]
    }

    fun keys(): Set<K> {
        return m.keys
    }

    fun values(): Collection<ArrayList<V>> {
        return m.values
    }
}

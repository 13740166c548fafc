package com.dormerex.impact_sensor.utils

import android.util.Patterns
import java.security.MessageDigest

class TextUtils {

    /**
     * Lower-case hex of the SHA-256 of the text's UTF-8 bytes.
     */
    fun convertToSha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    fun validEmail(email: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}

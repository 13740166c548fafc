package com.dormerex.impact_sensor.data.model

/**
 * Both notes are non-null strings, though either may be empty.
 */
data class AdditionalInfoModel(
    /**
     * Additional notes.
     */
    val notes: String,

    /**
     * Medical notes.
     */
    val medicalNotes: String,

    )

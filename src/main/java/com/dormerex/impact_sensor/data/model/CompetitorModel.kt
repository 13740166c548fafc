package com.dormerex.impact_sensor.data.model

data class CompetitorModel (
    val name:String,
    val surname:String,
    val classType:String,
    val raceNumber:Long,
    val raceClassesArray:List<String>,
    ){

    /**
     * @return the index of the competitor class in the [raceClassesArray] list.
     */
    val classIndex:Int
        get() {
            // Returns -1 when classType is absent; with duplicates, the first match wins.
            return raceClassesArray.indexOf(classType)
        }
}

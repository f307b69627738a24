/*
 * Pairs a route target name with its argument strings; the companion lists the segment pairs that
 * denote web pages and the recognised type names.
 */
package com.sysalor.quickart.ui.activity

data class NativeRouteTarget(
    val target: String,
    val args: List<String>
) {
    companion object {
        /**
         * Joined with an underscore, each pair equals the INNER_WEB or EXTERNAL_WEB entry in
         * knownTypes.
         */
        @JvmField
        val webPaths = listOf(
            listOf("INNER", "WEB"),
            listOf("EXTERNAL", "WEB")
        )

        /**
         * Lookup in this set is exact and case-sensitive.
         */
        @JvmField
        val knownTypes = setOf(
            "AITOOLS",
            "TEXT",
            "TEXT2VIDEO",
            "TEXT2IMAGE",
            "PHOTOFUSION",
            "ARTPHOTO",
            "FACECHANGE",
            "CARTOON2REAL",
            "IMAGE2IMAGE",
            "INNER_WEB",
            "EXTERNAL_WEB",
            "MATERIAL",
            "FRAME",
            "ELEMENT",
            "STUDIO",
            "TASK",
            "SIGNIN",
            "VIP",
            "HOMEPAGE",
            "HOMEPAGEE",
            "SUBRECALL",
            "UPDATE",
            "AIEDITOR"
        )
    }
}

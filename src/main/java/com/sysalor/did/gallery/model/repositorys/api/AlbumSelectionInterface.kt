/*
 * Declares three album-selection methods plus default builders that turn a column and values into
 * SQL text. The builders inline each value as a quoted literal, doubling single quotes.
 * Implementations combine the builders' output into full selections.
 */
package com.sysalor.did.gallery.model.repositorys.api

interface AlbumSelectionInterface {

    fun queryAlbumByRelativePath(relativePath: Array<String>): String

    fun queryAllPathAlbum(): String

    fun ignoreAndroidDataDir(relativePaths: List<String>): String

    /**
     * 模糊搜索
     * like
     */
    fun like(key: String, value: Array<String>): String {
        // The result is wrapped in parentheses so it can sit inside a larger "and". With ["a","b"]
        // on _data it gives " ( _data LIKE '%a%' or  _data LIKE '%b%') ". Only quotes are escaped,
        // so "%" and "_" inside a value still act as LIKE wildcards.
        val selections = StringBuilder(" (")
        for (i in value.indices) {
            if (i != value.size - 1) {
                selections.append(" $key LIKE '%" + value[i].replace("'", "''") + "%' or ")
            } else {
                selections.append(" $key LIKE '%" + value[i].replace("'", "''") + "%') ")
            }
        }
        return selections.toString()
    }

    /**
     * not like
     */
    fun notLike(key: String, value: Array<String>): String {
        // Each term gets its own parentheses and the terms are joined with "and", so any matching
        // value excludes the row. An empty array gives "".
        val selections = StringBuilder()
        for (i in value.indices) {
            if (i != value.size - 1) {
                selections.append(" ($key NOT LIKE '%" + value[i].replace("'", "''") + "%') and ")
            } else {
                selections.append(" ($key NOT LIKE '%" + value[i].replace("'", "''") + "%')  ")
            }
        }
        return selections.toString()
    }

    /**
     * 精确搜索
     * equal to
     */
    fun equalTo(key: String, value: Array<String>): String {
        // Terms are joined with "or" and have no outer parentheses. A caller that combines this
        // with "and" must wrap it, as AlbumSelectionImplNormal does. With ["a","b"] it gives "key
        // = 'a' or key = 'b' ".
        val selections = StringBuilder()
        for (i in value.indices) {
            if (i != value.size - 1) {
                selections.append("$key = '" + value[i].replace("'", "''") + "' or ")
            } else {
                selections.append("$key = '" + value[i].replace("'", "''") + "' ")
            }
        }
        return selections.toString()
    }

    /**
     * An empty array gives "". With ["x"] it gives "key != 'x' ".
     */
    fun notEqualTo(key: String, value: Array<String>): String {
        val selections = StringBuilder()
        for (i in value.indices) {
            if (i != value.size - 1) {
                // Terms joined with "and", so a row is kept only if it equals none of the values.
                selections.append("$key != '" + value[i].replace("'", "''") + "' and ")
            } else {
                selections.append("$key != '" + value[i].replace("'", "''") + "' ")
            }
        }
        return selections.toString()
    }
}

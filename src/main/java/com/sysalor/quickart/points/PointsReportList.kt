/*
 * Serializable holder for a mutable list of points report items.
 */
package com.sysalor.quickart.points

import java.io.Serializable

data class PointsReportList(
    var pointsReportItem: ArrayList<PointsReportItem>,
) : Serializable {

}

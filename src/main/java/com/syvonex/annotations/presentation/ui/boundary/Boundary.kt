/*
 * Tests whether a point lies inside a polygon of vertices by counting edge crossings under the
 * even-odd rule. A polygon can also be built from a flat array of x,y pairs.
 */
package com.syvonex.annotations.presentation.ui.boundary

import android.graphics.PointF
import android.util.Log

/**
 * Boundary models a polygon consisting of points in the 2D space
 * and implements various helpful functions associated with the polygon
 */
class Boundary(private val points: List<PointF>) {
    private val tag: String = Boundary::class.java.simpleName

    fun contains(point: PointF): Boolean {
        var result = false
        // j trails i, so each step checks the edge from vertex j to vertex i, starting with the
        // closing edge from the last vertex to the first; an empty list leaves result false.
        var j = points.size - 1
        for (i in points.indices) {
            // Counts edges that straddle the point's height and cross to its right, and the
            // straddle test keeps the divisor nonzero. For the square (0,0),(2,0),(2,2),(0,2) and
            // point (1,1), only the x=2 edge counts, giving one flip and true.
            if ((points[i].y > point.y) != (points[j].y > point.y) &&
                point.x < (points[j].x - points[i].x) *
                (point.y - points[i].y) /
                (points[j].y - points[i].y) +
                points[i].x
            ) {
                result = !result
            }
            j = i
        }
        Log.i(tag, "Point $point. Result: $result")
        return result
    }

    override fun toString(): String {
        return points.joinToString(prefix = "Result:", separator = ",")
    }

    companion object BoundaryFactory {
        fun fromFloatArray(array: FloatArray) : Boundary {
            val mutableList: MutableList<PointF> = ArrayList()
            // Values are read as x,y pairs, so an odd length cannot form whole points; an empty
            // array gives an empty polygon.
            if (array.size % 2 != 0) {
                throw IllegalArgumentException("Input array can not be odd")
            }
            var i = 0
            while (i < array.size) {
                val point = PointF(array[i], array[i+1])
                mutableList.add(point)
                i += 2
            }
            return Boundary(mutableList)
        }
    }
}

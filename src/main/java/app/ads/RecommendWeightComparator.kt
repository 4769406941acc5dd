/*
 * Sorts recommend sources by descending integer weight, and a non-numeric weight counts as 0, so
 * "2", "9" become 9, 2.
 */
package app.ads

import com.evbevel.master.model.Globalmodel.AdSource
import java.util.Comparator

internal object   RecommendWeightComparator :Comparator<AdSource>{
    override fun compare(o1: AdSource, o2: AdSource): Int {
        val o1Weight = o1.weight.toIntOrNull() ?: 0
        val o2Weight = o2.weight.toIntOrNull() ?: 0
        return o2Weight.compareTo(o1Weight)
    }
}

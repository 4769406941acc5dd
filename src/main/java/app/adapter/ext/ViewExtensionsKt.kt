/*
 * Inflates a layout resource into an item view sized for this parent.
 */
package app.adapter.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.getItemView(layoutResId: Int): View = LayoutInflater.from(context)
    .inflate(layoutResId, this, false)

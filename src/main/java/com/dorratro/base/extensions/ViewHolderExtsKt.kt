/*
 * Hides or shows a RecyclerView item by setting both its visibility and its layout height, keeping
 * the pre-collapse height in an itemView tag between calls.
 */
package com.dorratro.base.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorratro.tt.core.R

fun RecyclerView.ViewHolder.setVisibility(visibility: Int) {
    if (visibility == View.GONE) {
        val layoutParams = itemView.layoutParams
        // Skipping a 0 height keeps repeated GONE calls from overwriting the saved height.
        if(layoutParams.height != 0) {
            itemView.setTag(R.id.recycler_item_view_last_height, layoutParams.height)
        }
        itemView.layoutParams = layoutParams.apply {
            height = 0
        }
    } else {
        val lastHeight = itemView.getTag(R.id.recycler_item_view_last_height) as? Int
        itemView.layoutParams = itemView.layoutParams.apply {
            // INVISIBLE also restores the height; WRAP_CONTENT is the fallback.
            height = if (lastHeight != null && lastHeight != 0) lastHeight else RecyclerView.LayoutParams.WRAP_CONTENT
        }
    }
    itemView.visibility = visibility
}

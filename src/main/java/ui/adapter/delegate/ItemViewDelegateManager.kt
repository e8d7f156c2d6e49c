/*
 * Generic over item type T, it maps an Int view type to an ItemViewDelegate<T> and takes a
 * ViewHolder, item and position for conversion.
 */
package ui.adapter.delegate

import com.lxj.easyadapter.ViewHolder

class ItemViewDelegateManager<T> {

    fun getDelegateCount() : Int {
        throw NullPointerException()
    }

    fun getItemViewDelegate (viewType : Int) : ItemViewDelegate<T> {
        throw NullPointerException()
    }

    fun convert(holder : ViewHolder , item : T , position : Int) {
        throw NullPointerException()
    }
}

/*
 * Declares an empty generic interface over item type T, with no members.
 */
package ui.adapter.delegate

interface ItemViewDelegate<T> {
}

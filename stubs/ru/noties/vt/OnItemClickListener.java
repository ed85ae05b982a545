// Stand-in for ru.noties.vt.OnItemClickListener (ViewTypes library): a click on a row of one item class.
package ru.noties.vt;

/**
 * Told the clicked item, typed as the class it was registered for, and its holder.
 */
public interface OnItemClickListener<T, H extends Holder> {

    void onItemClick(T item, H holder);
}

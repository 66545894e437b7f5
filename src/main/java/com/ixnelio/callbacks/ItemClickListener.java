package com.ixnelio.callbacks;

/**
 * On item click callback
 */

public interface ItemClickListener<T> {

    //T item is the object of the view on which the click was done
    void OnItemClick(T item);
}

/*
 * Caches child views per row. get stores a SparseArray keyed by view id in the row's tag, so a
 * found id is looked up with findViewById only once per row.
 */
package com.mibedex.reserved.data;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public static <T extends View> T get(View view, int id) { // view, id of element

        // The tag must be null or this cache, otherwise the cast fails; the returned cast to T is
        // unchecked.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(); // map
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id); // saved view

        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    public static void free(View view){
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(); // map

    }

}

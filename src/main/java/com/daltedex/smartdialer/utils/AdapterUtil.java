package com.daltedex.smartdialer.utils;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.WrapperListAdapter;

/**
 *
 * AdapterUtil provides some common methods associated with adapters.
 * 
 */
public class AdapterUtil {
    
    /**
     * Get the underlying adapter from the given parent view.
     * 
     * @param adapterType type of the adapter to look for
     * @param parentView the parent view which contains adapter
     * @return the instance of the adapter type if it can be found; otherwise, null.
     */
    public static <T extends Adapter> T getAdapterOfType(Class<T> adapterType, AdapterView<?> parentView) {
        // Throws on a null parentView. An adapter-less view returns null.
        Adapter adapter = parentView.getAdapter();
        if (adapter == null) {
            return null;
        }
        // Only one level of wrapping is removed, such as a header/footer wrapper. An adapter
        // nested two wrappers deep is not found.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter)adapter).getWrappedAdapter();
        }
        if (adapterType.isInstance(adapter)) {
            return adapterType.cast(adapter);
        }
        
        return null;
    }

}

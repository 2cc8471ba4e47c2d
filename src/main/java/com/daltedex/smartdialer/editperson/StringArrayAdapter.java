/*
 * Adapter of strings whose rows are inflated through SkinManager.inflate3 instead of the adapter's
 * own inflation. getView reuses convertView when one is given and writes the item at that position
 * into a TextView.
 */
package com.daltedex.smartdialer.editperson;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;

import java.util.List;

public class StringArrayAdapter extends ArrayAdapter<String> {
    
    private int layoutResource;
    private int textViewResourceId;
    private Context mContext;
    
    public StringArrayAdapter(Context context, int resource, int textViewResourceId, List<String> list){
        super(context, resource, textViewResourceId, list);
        this.layoutResource = resource;
        this.textViewResourceId = textViewResourceId;
        this.mContext = context;
      }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, this.layoutResource);
      }    
    
    private View bindView(int position, View convertView, ViewGroup parent, int resource) {

        View view;
        TextView text;
        
        if (convertView == null) {
            view = SkinManager.getInstance().inflate3(mContext, resource);
         } else {
            view = convertView;
         }
        try {
           
          // A textViewResourceId of 0 means the inflated row is itself the TextView; otherwise the
          // TextView is looked up inside the row.
          if (this.textViewResourceId == 0) {
            
            text = (TextView) view;
          } else {
            
            text = (TextView) view.findViewById(this.textViewResourceId);
          }
        } catch (ClassCastException e) {
          // When the row is not a TextView and no id was given, the error is logged and rethrown
          // as an IllegalStateException.
          Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
          throw new IllegalStateException(
              "ArrayAdapter requires the resource ID to be a TextView", e);
        }
        text.setText(getItem(position));
        
        return view;
      }
}

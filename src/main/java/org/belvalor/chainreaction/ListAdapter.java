package org.belvalor.chainreaction;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	  private LayoutInflater inflater;
	  public List<ColorfulBoxSettings.AppsItem> appsItems = new ArrayList<ColorfulBoxSettings.AppsItem>();
	  
	  public ListAdapter(Context context, List<ColorfulBoxSettings.AppsItem> list) {
	    // Cache the LayoutInflate to avoid asking for a new one each time.
	    inflater = LayoutInflater.from(context);
	    appsItems= list;
	  }

	  // The number of items in the list is the size of the item list.
	  public int getCount() {
	     return appsItems.size();
	    
	   }
	  // Returns the item at the given index, or null when out of range.
	  public Object getItem(int position) {
		  return position < appsItems.size() ? appsItems.get(position) : null;
	  }

	  // Use the list index as a unique id.
	  public long getItemId(int position) {
	    return position;
	  }


	  // Make a view to hold each row.
	  public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("pos==",String.valueOf(position));
		 ColorfulBoxSettings.AppsItem entry = appsItems.get(position);
		 // A ViewHolder keeps references to children views to avoid unneccessary calls
	    // to findViewById() on each row.
	    ItemViewHolder holder;
	    // The recycled view is reused only when it carries the expected id;
	    // otherwise a new row is inflated.
	    if (convertView == null || (convertView.getId()!=R.id.applist)) {
	      convertView = inflater.inflate(R.layout.listitem, parent,false);
	    }
	    // Get the ViewHolder back, or create one storing references to the two
	    // children views we want to bind data to.
	    holder = (ItemViewHolder) convertView.getTag();
	    if (holder == null) {
	      holder = new ItemViewHolder();
	      holder.myImageView = convertView.findViewById(R.id.icon);
	      holder.myTextView = convertView.findViewById(R.id.name);
	      convertView.setTag(holder);
	    }
	    // Bind the data efficiently with the holder.
	    if (entry != null) {
		    holder.myImageView.setImageResource(entry.getIcon());
		    holder.myTextView.setText(entry.getNameText());
	    }
	    return convertView;
	  }
	  static class ItemViewHolder {
		    TextView myTextView;
		    ImageView myImageView;
	  }

}

/*
 * Shows a list of Drawables as icons, one row each, reusing row views through a holder kept in
 * each row's tag.
 */
package com.privelia.oldface.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.util.List;

public class IconAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;

	public IconAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Static, so all adapters share this field; it only holds the holder of the row being bound in
	 * getView.
	 */
	private static ViewHolder holder;

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			holder = new ViewHolder();
			// With a null parent, the layout parameters of the row layout's root are not applied.
			view = inflater.inflate(R.layout.crop_option_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}	

		// Every element must be a Drawable, or this cast throws ClassCastException.
		holder.icon.setImageDrawable((Drawable)items.get(i));
		
		return view;
	}

	/** List Item Row - View Holder **/

	private static class ViewHolder {
		ImageView icon;
	}
}

/*
 * One entry of the type filter popup. It inflates type_filter_item into this LinearLayout and
 * keeps its filter_item container and name label for the caller to fill.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class TypeFilterItemView extends LinearLayout {

	final MySysatoActivity activity;
	public TextView itemName;
	public View filterItem;

	public TypeFilterItemView(MySysatoActivity mySysatoActivity,
			Context context) {
		super(context);

		activity = mySysatoActivity;

		LayoutInflater.from(activity.getApplication()).inflate(
				R.layout.type_filter_item, this);

		filterItem = findViewById(R.id.filter_item);
		itemName = (TextView) findViewById(R.id.item_name);
	}
}

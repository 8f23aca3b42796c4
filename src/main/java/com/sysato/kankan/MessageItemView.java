/*
 * Message row view. It inflates message_item into this FrameLayout and keeps its status icon, name
 * and title views, so an adapter can fill them without looking them up again on each bind.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class MessageItemView extends FrameLayout {

	final MySysatoActivity activity;
	public ImageView status;
	public TextView name;
	public TextView title;

	public MessageItemView(MySysatoActivity mySysatoActivity, Context context) {
		super(context);
		
		activity = mySysatoActivity;

		LayoutInflater.from(activity.getApplication()).inflate(
				R.layout.message_item, this);

		status = (ImageView) findViewById(R.id.message_status);
		name = (TextView) findViewById(R.id.message_name);
		title = (TextView) findViewById(R.id.message_title);
	}
}

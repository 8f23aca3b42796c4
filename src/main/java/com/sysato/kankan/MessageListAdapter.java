/*
 * Lists pending messages read from UserDataDb, showing a placeholder text row when there are none.
 * The list is not filterable: setFilter does nothing, so the base-class type and keyword stay at
 * their defaults. getView shows a read or unread icon by status, then fills in the name and title.
 */
package com.sysato.kankan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.kankan.service.types.MessageList;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

import java.util.ArrayList;

//消息列表
class MessageListAdapter extends FilterableListAdapter {

	MessageListAdapter(MySysatoActivity mySysatoActivity) {
		super(mySysatoActivity);
	}

	private ArrayList<MessageList.Message> messages;

	@Override
	public void load() {
		// Replaces the whole list on each call. The base class's refresh calls this and then
		// redraws.
		messages = UserDataDb.getPendingMessages(activity);
    }

	@Override
    public void setFilter(int filterType, String keyword) {
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row so the placeholder can be shown.
        return (messages != null && !messages.isEmpty()) ? messages.size() : 1;
    }

	@Override
    public Object getItem(int position) {
        return (messages != null && !messages.isEmpty()) ? messages
                .get(position) : null;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    MessageList.Message message = (MessageList.Message)getItem(position);
		
		if(message == null) {
			if(convertView == null) {
				convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
				((TextView)convertView).setText(R.string.no_message);
			}
			
			return convertView;
		}
		
		MessageItemView messageItem;
		
		if (convertView == null) {
			messageItem = new MessageItemView(activity, activity);
			convertView = messageItem;
		} else {
			messageItem = (MessageItemView) convertView;
		}
		
		// Status 1 shows the read icon, and any other value gets the unread icon.
		if(message.status == 1) {
			messageItem.status.setImageResource(R.drawable.message_read);
		} else {
			messageItem.status.setImageResource(R.drawable.message_unread);
		}
		messageItem.name.setText(message.name);
		messageItem.title.setText(message.title);
		return convertView;
	}
}

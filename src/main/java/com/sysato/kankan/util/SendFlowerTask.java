/*
 * Background task that sends a flower to one person through KankanApi and reports the outcome as a
 * broadcast carrying success, an optional message and the caller's is_user_behavior flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.SendFlowerResult;
import com.bravovio.task.LoadTask;

class SendFlowerTask extends LoadTask{

	private int personId;
	private boolean userBehavior;
	
	public SendFlowerTask(Context context, int personId, boolean userBehavior){
		// context is inherited and has to be set here, because sendFlower broadcasts through it.
		this.context = context;
		this.personId = personId;
		this.userBehavior = userBehavior;
		
	}
	@Override
	protected void sendFlower() {
		SendFlowerResult result = null;
		try{
			result = KankanApi.getInstance().sendFlower(personId);
		}catch(Exception e){;}
    	
		Intent intent = new Intent("com.sysato.kankanlite.intent.action.send_star_flower");
		Bundle bundle = new Bundle();
		// Any exception leaves result null, which is reported as success false with no
		// send_flower_message extra.
		if(result!=null){
			bundle.putBoolean("success", result.isSuccess());
			bundle.putString("send_flower_message", result.message);

		}else{
			bundle.putBoolean("success", false);
		}
		bundle.putBoolean("is_user_behavior", userBehavior);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
		
	}
	
}

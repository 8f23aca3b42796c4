/*
 * Fetches the search hot words and broadcasts them on the search_hot_words action with a success
 * flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.SearchWords;
import com.bravovio.task.LoadTask;

import java.io.IOException;

public class SearchHotWordsTask extends LoadTask {
	
	public SearchHotWordsTask(Context context) {
		super(context);
	}

	@Override
	protected void doTask() {
		SearchWords result = null;
		try {
			result = KankanApi.getInstance().getSearchWords();
		} catch (ServiceException ex) {
		} catch (IOException ex) {
		}

		Intent intent = new Intent(
				"com.sysato.kankanlite.intent.action.search_hot_words");
		// The hot-word object is attached only on success. A service or I/O failure leaves it out
		// and sends success false. This broadcast carries no task id.
		if (result == null) {
			intent.putExtra("success", false);
		} else {
			intent.putExtra("success", true);
			intent.putExtra("search_hot_words", result);
		}

		context.sendBroadcast(intent);
	}
}

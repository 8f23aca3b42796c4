/*
 * Turns a link into a screen launch. handleUri routes by scheme: http and https open in the in-app
 * WebActivity, and outhttp and outhttps go to an external viewer without the prefix. The app's
 * truecolor-kankan scheme is dispatched by host and path segments, and any other scheme is offered
 * to the system. It returns 1 when a video has to be loaded in the background first, 2 when a
 * person's details are not cached, and 0 otherwise. The id helpers below reuse the same parsing
 * and return -1 when the link does not match.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sysato.kankan.ChannelsActivity;
import com.sysato.kankan.MoreActivity;
import com.sysato.kankan.PeopleDetailActivity;
import com.sysato.kankan.VideoSearchActivity;
import com.sysato.kankan.WebActivity;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankanlite.R;

public class UriRouter {

	public static int handleUri(Activity activity, Uri uri){
		// A null link counts as handled and returns 0 without starting anything.
		if(uri==null) return 0;
		
		String scheme = uri.getScheme();
		
		if("http".equals(scheme)||"https".equals(scheme)){
			Intent intent;
			intent = new Intent(activity, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("show_web", uri.toString());
			intent.putExtras(bundle);
			activity.startActivity(intent);
			
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			
		}else if("outhttp".equals(scheme)||"outhttps".equals(scheme)){
			// strip the "out" prefix and open in an external viewer
			Uri uri2 = Uri.parse(uri.toString().substring(3));
			Intent intent;
			intent = new Intent(Intent.ACTION_VIEW, uri2);
			activity.startActivity(intent);
			
		}else
			if("truecolor-kankan".equals(scheme)){
			String host = uri.getHost();
			String path = uri.getPath();
			// The path begins with a slash, so params[0] is empty and params[1] is the first
			// segment. For path /123/0/45 the parts are "", 123, 0 and 45, and String.split drops
			// trailing empty strings.
			String params[] = path.split("/");
			if("feedbacks".equals(host)){
				Intent intent;
				intent = new Intent(activity, MoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("show_feedback", true);
				intent.putExtras(bundle);
				// These in-app routes start the target with CLEAR_TOP, report RESULT_OK and close
				// the calling activity with no transition animation. The search, categories and
				// toplist branches end the same way.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.setResult(Activity.RESULT_OK);
				activity.overridePendingTransition(0, 0);
				activity.finish();
				
			}else if("search".equals(host)){
				if(params.length>1){
					Intent intent;
					intent = new Intent(activity, VideoSearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("search_word", params[1]);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.setResult(Activity.RESULT_OK);
					activity.overridePendingTransition(0, 0);
					activity.finish();
				}
			}else if("categories".equals(host)){
				if(params.length>1){
					Intent intent;
					intent = new Intent(activity, VideoSearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("show_category", VideoUtils.parseIntOrZero(params[1]));
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.setResult(Activity.RESULT_OK);
					activity.overridePendingTransition(0, 0);
					activity.finish();
				}
			}else if("videos".equals(host)){
			
				// Exactly one segment opens the detail screen; for example, path /123 gives two
				// parts and video id 123.
				if(params.length==2){
					int vId = VideoUtils.parseIntOrZero(params[1]);
					
					VideoInfo videoInfo = ApiCacheManager.getCachedVideoInfo(vId);
					if(videoInfo!=null)
						VideoUtils.openVideoDetail(activity, videoInfo);
					else
					{
						// not cached: load it in the background
						TaskFactory.newVideoInfoTask(activity, vId);
	                	// 1 tells the caller that the video info is loading in the background
	                	// rather than being shown now.
	                	return 1;
					}
					
				}else if(params.length>2){
					
					// Two or more segments start playback. The third segment, when present,
					// becomes pos, otherwise pos is -1, and the second segment is never read. For
					// example, path /123/0/45 gives vId 123 and pos 45.
					int pos = -1;
					int vId = VideoUtils.parseIntOrZero(params[1]);
					if(params.length>=4){
						pos = VideoUtils.parseIntOrZero(params[3]);
					}
					
					VideoInfo videoInfo = ApiCacheManager.getCachedVideoInfo(vId);
					if(videoInfo!=null)
					{
						
						VideoUtils.startPlayer(activity, videoInfo, pos);
						
					}
					else
					{
						TaskFactory.newVideoInfoTask(activity, vId);
						return 1;
					}
					
				}
			}else if("people".equals(host)){
				if(params.length>1){
					PeopleDetailInfo info;
					// A cache miss fetches nothing here; the caller receives 2 and is left to act
					// on it.
					info = PeopleCache.getPeopleDetail(activity, VideoUtils.parseIntOrZero(params[1]));
					
					if(info!=null){
						Intent intent;
						intent = new Intent(activity, PeopleDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("detail_people", info);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}else{
						return 2;
					}
				}
			}else if("toplist".equals(host)){
				// Needs both a type and an order segment; for example, path /2/1 opens
				// ChannelsActivity with type 2 and order 1.
				if(params.length>=3){
					int type, order;
					type = VideoUtils.parseIntOrZero(params[1]);
					order = VideoUtils.parseIntOrZero(params[2]);
					Intent intent;
					intent = new Intent(activity, ChannelsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putInt("order", order);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.setResult(Activity.RESULT_OK);
					activity.overridePendingTransition(0, 0);
					activity.finish();
				}
			}else if("open".equals(host)){
				// the url follows "open/" in the whole link (the path alone lacks "open" and the query)
				path = uri.toString();
				int pos = path.indexOf("open");
				// Skips the first occurrence of open and the slash after it, and the rest of the
				// link, query included, is shown in WebActivity.
				path = path.substring(pos+"open".length()+1);
				Intent intent;
				intent = new Intent(activity, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("show_web", path);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			else if("webview".equals(host))
            {
                // Drops the leading slash of the decoded path and hands the rest to an external
                // viewer, so the link's query part is not included.
                path = path.substring(1);
                Uri uri2 = Uri.parse(path);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                activity.startActivity(intent2);
            }
		}else{
			// Any failure to start a viewer, such as no app handling the link, is swallowed, and
			// the result is still 0.
			try{
				Intent intent;
				intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}catch(Exception e){
			}
			
		}
	    return 0;
	}
	public static int handleUriString(Activity activity, String uriString){
		if(uriString==null) return 0;
		Uri uri = Uri.parse(uriString);
		return handleUri(activity, uri);
	}
	
	public static int getVideoIdFromUri(Uri uri){
		// Returns the first path segment of a truecolor-kankan videos link as an id, or -1 for
		// null, other links or a path without a segment.
		if(uri == null) return -1;
		String scheme = uri.getScheme();
		if("truecolor-kankan".equals(scheme)){
			String host = uri.getHost();
			if("videos".equals(host)){
				String path = uri.getPath();
				String params[] = path.split("/");
				if(params.length>=2){
					return VideoUtils.parseIntOrZero(params[1]);
				}
			}
			
		}
		return -1;
	}
	public static int getVideoIdFromUriString(String uriString){
		if(uriString == null) return -1;
		Uri uri = Uri.parse(uriString);
		return getVideoIdFromUri(uri);
	}
	
	
	public static int getPeopleIdFromUri(Uri uri){
		// Same parsing as getVideoIdFromUri, applied to people links.
		if(uri == null) return -1;
		String scheme = uri.getScheme();
		if("truecolor-kankan".equals(scheme)){
			String host = uri.getHost();
			if("people".equals(host)){
				String path = uri.getPath();
				String params[] = path.split("/");
				if(params.length>=2){
					return VideoUtils.parseIntOrZero(params[1]);
				}
			}
			
		}
		return -1;
	}
	public static int getPeopleIdFromUriString(String uriString){
		if(uriString == null) return -1;
		Uri uri = Uri.parse(uriString);
		return getPeopleIdFromUri(uri);
	}
}

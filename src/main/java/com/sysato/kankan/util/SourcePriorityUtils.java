/*
 * Reorders an album's source entries in place by a user-stored list of source prefixes.
 * sortSourcesByPriority first uses isSourceInList and addSource to append each source whose exact
 * name is missing. It then moves matching entries to the front, one prefix at a time.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.AppPrefs;
import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.SiteSourceItem;
import com.bravovio.util.PreferenceUtils;

public class SourcePriorityUtils {

    public static void sortSourcesByPriority(Context context, AlbumInfo albumInfo) {
        
        if (albumInfo == null) return;
        
        // add to priority, those not in the priority
        for(SiteSourceItem entry: albumInfo.entries){
            boolean isInList = isSourceInList(context, entry.source);
            if(!isInList) {
                addSource(context, entry.source);
            }
        }
        
        // sort
        String[] priorities;
        priorities = AppPrefs.getSourcePriority(context);
        if (priorities != null) {
            
            SiteSourceItem[] entries = albumInfo.entries;
            // Entries before lastHighIndex have matched an earlier or the current prefix, and each
            // scan starts there. Example: prefixes a, b on b1, a1, c1, a2 give a1, a2, c1, b1
            // after a, then a1, a2, b1, c1 after b.
            int lastHighIndex = 0;
            for(String priority: priorities){
                
                for(int i = lastHighIndex; i< entries.length; i++){
                    SiteSourceItem entry = entries[i];
                    // This is a prefix test, so an entry matching several prefixes is claimed by
                    // the first one, and swaps may reorder entries that match none.
                    if(entry.source.startsWith(priority)){
                        if(i>lastHighIndex){
                            // swap
                            SiteSourceItem swapEntry = entries[lastHighIndex];
                            entries[lastHighIndex] = entries[i];
                            entries[i] = swapEntry;
                        }
                        lastHighIndex++;
                    }
                }
            }
            albumInfo.entries = entries;
        }
    }
    
    public static boolean isSourceInList(Context context, String source) {

        String[] priorities;
        priorities = AppPrefs.getSourcePriority(context);
        boolean ret = false;
        for (String priority : priorities) {
            if (priority.equals(source)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static void addSource(Context context, String source) {

        String key = "source_priority";
        String def_value = "qiyi_iphone,qqlive,letv,pptv,m1905,pps,sohu,funshion,sina,ku6,56,mtudou,cntv,wasu,youku";
        String priority = PreferenceUtils.getString(context, key, def_value);
        // The new source goes after all stored entries, and the built-in default list is used when
        // nothing is stored under the key.
        priority = priority + "," + source;
        PreferenceUtils.putString(context, key, priority);

        
    }
}

/*
 * A clickable span on a person's name replaces URLSpan's default click handling. Cached details
 * with a biography open the detail screen, and a cached entry without one shows a short notice. On
 * a cache miss it only shows a progress dialog, and this method starts no fetch.
 */
package com.sysato.kankan.util;

import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankanlite.R;

final class PersonLinkSpan extends URLSpan {

	final HomeActivity activity;
	final VideoInfo.Person person;
	PersonLinkSpan(String url, HomeActivity activity, VideoInfo.Person person) {
		super(url);
		this.activity = activity;
		this.person = person;

	}

	@Override
	public void onClick(View view)
    {
        // The person's id is narrowed to int for the cache lookup.
        PeopleDetailInfo peopledetailinfo = PeopleCache.getPeopleDetail(activity.getApplicationContext(), (int)person.id);
        if(peopledetailinfo != null)
        {
            if(peopledetailinfo.biography == null)
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.no_star_ddetail), Toast.LENGTH_SHORT).show();
            else
                VideoUtils.openPeopleDetail(peopledetailinfo, activity);
        } else
        {
            // details not cached yet
            activity.showProgressDialog(R.string.get_people_detail, true, null);
        }
    }
}

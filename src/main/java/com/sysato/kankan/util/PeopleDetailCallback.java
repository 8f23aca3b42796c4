/*
 * Callbacks for a person-detail lookup: one receives the PeopleDetailInfo, and the other signals
 * completion.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.PeopleDetailInfo;

public interface PeopleDetailCallback
    {

        public abstract void onDone();

        public abstract void onPeopleDetail(PeopleDetailInfo peopledetailinfo);
    }

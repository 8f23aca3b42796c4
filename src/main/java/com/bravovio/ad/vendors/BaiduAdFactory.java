package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.BaseAd;

class BaiduAdFactory implements AdFactory {
    @Override
    public BaseAd create(int vendorType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        // The value named vendorType is passed on as AdBaidu's adType; anything but 1, 3 or 4
        // returns null.
        return (vendorType == 1 || vendorType == 3 || vendorType == 4) ? new AdBaidu(params, activity, container, listener, vendorType) : null;
    }
}

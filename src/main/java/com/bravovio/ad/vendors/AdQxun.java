/*
 * Builds house ads for vendor VENDOR_HOUSE: a BannerAd, a PrerollAd held for showInterstitial, a
 * NativeBannerAd for splash, or, for type 5, an asynchronous load through QxunAdLoader with a
 * QxunAdCallback. The AdEventListener is handed straight to each view, so their events do not pass
 * through this class.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.View;

import com.bravovio.ad.AdContainerView;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;
import com.bravovio.ad.QxunAdLoader;
import com.bravovio.ad.views.BannerAd;
import com.bravovio.ad.views.NativeBannerAd;
import com.bravovio.ad.views.PrerollAd;

import java.util.HashMap;

public class AdQxun extends BaseAd {
    private static final AdFactory factory;
    AdContainerView bannerView = null;
    private PrerollAd pendingAd;

    static {
        // Assigned before registration because register reads it through getFactory; in the other
        // order, a null factory would be registered.
        factory = new QxunAdFactory();
        AdRegistry.register(AdRegistry.getVendorKey(AdLoader.VENDOR_HOUSE), getFactory());
    }

    AdQxun(int adType, String id, int placementId, Object params, Activity activity, AdEventListener listener) {
        super(AdLoader.VENDOR_HOUSE, listener);

        if (adType == AdLoader.TYPE_BANNER) {
            BannerAd bannerAd = new BannerAd(activity, id, placementId);
            bannerAd.setAdListener(listener);
            adView = bannerAd;
        } else if (adType == AdLoader.TYPE_INTERSTITIAL) {
            PrerollAd prerollAd = new PrerollAd(activity, id, placementId);
            prerollAd.setAdListener(listener);
            pendingAd = prerollAd;
            // The same preroll object serves as the view and as the ad that showInterstitial
            // shows.
            adView = pendingAd;
        } else if (adType == AdLoader.TYPE_SPLASH) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, id);
            nativeBannerAd.setAdListener(listener);
            adView = nativeBannerAd;
        } else if (adType == 5) {
            // params must be a HashMap whose page_name, condition and page_type values are
            // Strings; adView is not set on this path.
            HashMap props = (HashMap) params;
            QxunAdLoader.load(activity, id, (String) props.get("page_name"), (String) props.get("condition"), (String) props.get("page_type"), new QxunAdCallback(this, activity, id, props));
        }
    }

    public static AdFactory getFactory() {
        return factory;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean showInterstitial() {
        boolean displayed = false;
        if (pendingAd != null && pendingAd.isReady()) {
            pendingAd.show();
            displayed = true;
        }
        return displayed;
    }
}

/*
 * Result holding two booleans, one for banners and one for interstitials, that fastjson reads from
 * the JSON keys named in @JSONField.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.web.annotation.ApiResult;

@JSONType
@ApiResult
public class ApiSitesLoadAdConfigInVideoResult {
    @JSONField(name = "banner_show_1kxun_first")
    public boolean bannerShowFirst;
    @JSONField(name = "interstitial_show_1kxun_first")
    public boolean interstitialShowFirst;
}

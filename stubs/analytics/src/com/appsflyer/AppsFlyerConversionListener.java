// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerConversionListener), which no registry here serves.
package com.appsflyer;

import java.util.Map;

/** Attribution callbacks. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}

/*
 * Renew request: a request time plus one entry per license to renew, each pairing held server
 * licenses with feature data.
 */
package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;

import java.util.List;

public interface RenewRequest extends GenericRequest {

    public void setRequestTime(long requestTime);

    public long getRequestTime();

    @TagName(value = "LicenseDataList", innerValue = "LicenseData")
    public List<LicenseRequestData> getLicenseRequestData();

    public void setLicenseRequestData(List<LicenseRequestData> licenseRequestDatas);
}

package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;

import java.util.List;

/**
 * This class is used by client for revoking the licenses
 */
public interface RevokeRequest extends GenericRequest {


    @TagName(value = "LicenseIdList", innerValue = "LicenseId")
    public List<String> getLicenseIdList();

    public void setLicenseIdList(List<String> licenseIdlist);


}

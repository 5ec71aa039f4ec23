/*
 * Check-in request contract: adds to the shared request fields a list of server license strings to
 * return.
 */
package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;

import java.util.List;

public interface CheckInRequest extends GenericRequest {

    @TagName(value = "ServerLicenses", innerValue = "ServerLicense")
    public List<String> getServerLicenses();

    public void setServerLicenses(List<String> serverLicenses);
}

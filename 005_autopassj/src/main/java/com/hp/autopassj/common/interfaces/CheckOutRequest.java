/*
 * Check-out request contract: the feature groups wanted, a free-text description and a request
 * time, on top of the shared request fields.
 */
package com.hp.autopassj.common.interfaces;

import java.util.List;

public interface CheckOutRequest extends GenericRequest {


    public List<Groups> getGroups();

    public void setGroups(List<Groups> groupList);

    public void setCheckOutDescription(String checkOutDescription);

    public String getCheckOutDescription();

    public long getRequestTime();

    public void setRequestTime(long requestTime);

}

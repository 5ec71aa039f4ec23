/*
 * Groups the per-operation payloads a client sends in one request: one slot each for renew,
 * check-in, check-out, revoke, heartbeat and release, read and written through paired accessors.
 * The heartbeat type comes from the network package, the others from this one.
 */
package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.net.interfaces.HeartBeatRequest;

public interface ClientRequest {
    public RenewRequest getRenewRequest();

    public void setRenewRequest(RenewRequest argRenewRequest);

    public CheckInRequest getCheckInRequest();

    public void setCheckInRequest(CheckInRequest argCheckInRequest);

    public CheckOutRequest getCheckOutRequest();

    public void setCheckOutRequest(CheckOutRequest argCheckOutRequest);

    public RevokeRequest getRevokeRequest();

    public void setRevokeRequest(RevokeRequest revokeRequest);


    public void setHeartBeatRequest(HeartBeatRequest heartBeatRequest);

    public HeartBeatRequest getHeartBeatRequest();

    public void setReleaseRequest(ReleaseRequest releaseRequest);

    public ReleaseRequest getReleaseRequest();
}

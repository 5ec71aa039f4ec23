/*
 * Bundles the per-operation payloads a client may send: check-out, check-in, renew, heart-beat,
 * revoke and release. Each has its own slot with a getter and a setter. Setting one slot leaves
 * the others as they were, so several may be filled at once, and unset slots stay null. Readers
 * must check each getter for null to learn which operations the request carries.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckInRequest;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ReleaseRequest;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.RevokeRequest;
import com.hp.autopassj.net.interfaces.HeartBeatRequest;

public class ClientRequestImpl implements ClientRequest
{
	private CheckOutRequest m_checkOutRequest = null;
	private CheckInRequest m_checkInRequest = null;
	private RenewRequest m_renewRequest = null;
	/**
	 * Typed by the heart-beat interface from the net package, while the other five slots use
	 * interfaces from the common package.
	 */
	private HeartBeatRequest m_heartBeatRequest = null;
	private RevokeRequest m_revokeRequest = null;
	private ReleaseRequest m_releaseRequest = null;
	
	public CheckInRequest getCheckInRequest()
	{
		return m_checkInRequest;
	}
	
	public void setCheckInRequest(CheckInRequest argCheckInRequest)
	{
		m_checkInRequest = argCheckInRequest;
	}
	
	public CheckOutRequest getCheckOutRequest()
	{
		return m_checkOutRequest;
	}
	
	public void setCheckOutRequest(CheckOutRequest argCheckOutRequest)
	{
		m_checkOutRequest = argCheckOutRequest;
	}

	public RenewRequest getRenewRequest()
	{
		return m_renewRequest;
	}
	
	public void setRenewRequest(RenewRequest argRenewRequest)
	{
		m_renewRequest = argRenewRequest;
	}

	/**
	 * The order of calls does not matter; this setter only replaces the heart-beat slot.
	 */
	public void setHeartBeatRequest(HeartBeatRequest argRequest) {
		m_heartBeatRequest = argRequest;
	}
	
	public HeartBeatRequest getHeartBeatRequest() {
		return m_heartBeatRequest;
	}
	
	public RevokeRequest getRevokeRequest()
	{
		return m_revokeRequest;
	}
	
	public void setRevokeRequest(RevokeRequest argRevokeRequest)
	{
		m_revokeRequest = argRevokeRequest;
	}

	public void setReleaseRequest(ReleaseRequest argRequest) {
		m_releaseRequest = argRequest;
		
	}

	public ReleaseRequest getReleaseRequest() {
		return m_releaseRequest;
	}
}

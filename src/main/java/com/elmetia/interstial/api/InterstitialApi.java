/*
 * Builds and sends the three interstitial requests: query, show and click. Each is created through
 * RequestFactory for a path from ApiUrls, carries the placement point, and returns the int from
 * RequestFactory.send.
 */
package com.elmetia.interstial.api;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.InterstitialInfo;
import com.elmetia.network.request.RequestFactory;

public class InterstitialApi
{
	/**
	 * Only query sets a success class, so its response is parsed as InterstitialInfo.
	 */
	public static int query(String point, KTNetRequestListener listener)
	{
		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/intersitial/query"), false, listener);
		request.addParameter("point", point);	
		request.setSuccessClass(InterstitialInfo.class);
		return RequestFactory.send(request);
	}	
	
	/**
	 * Sends the interstitial id and the point, with no success class set.
	 */
	public static int show(String interstitial_id, String point, KTNetRequestListener listener)
	{
		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/intersitial/show"), false, listener);
		request.addParameter("intersitial_id", interstitial_id);
		request.addParameter("point", point);	
		return RequestFactory.send(request);
	}	
	
	/**
	 * Same parameters as show, sent to the click path.
	 */
	public static int click(String interstitial_id, String point, KTNetRequestListener listener)
	{
		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/intersitial/click"), false, listener);
		request.addParameter("intersitial_id", interstitial_id);
		request.addParameter("point", point);	
		return RequestFactory.send(request);
	}		
}

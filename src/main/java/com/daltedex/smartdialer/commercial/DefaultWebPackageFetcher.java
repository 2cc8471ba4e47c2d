/*
 * Default fetcher that turns an ad request into a commercial web package with one NetEngine call.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.net.NetEngine;

public class DefaultWebPackageFetcher implements WebPackageFetcher{

	@Override
	public CommercialWebPackage fetchPackage(AdRequestInfo request){
		NetEngine engine = NetEngine.getInst();
		// Arguments are passed by position, so their order must match the parameter order of
		// getCommercialPackage exactly.
		return engine.getCommercialPackage(request.adType, request.adId, request.deviceId, request.timestamp,
				request.format, request.showType, request.displayMode, request.landingUrl,
				request.contentType, request.width, request.height, request.style, request.channel,
				request.latitude, request.longitude, request.pageUrl, request.referrer, request.origin,
				request.offsetX, request.duration, request.clickable, request.token, request.secret, request.flag);
	}

}

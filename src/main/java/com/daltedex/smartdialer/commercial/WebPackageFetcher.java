/*
 * Turns an ad request into a commercial web package. DefaultWebPackageFetcher implements this over
 * NetEngine.
 */
package com.daltedex.smartdialer.commercial;

public interface WebPackageFetcher {
	
	public CommercialWebPackage fetchPackage(AdRequestInfo request);

}

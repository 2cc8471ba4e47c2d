/*
 * Holds the outcome of a verification request: a numeric result code plus secret, ticket and
 * access-token strings in public mutable fields. The constructor logs only the code at error
 * level; toString renders every field.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class VerifyResult
{
	public int resultCode;
	public String secret;
	public String ticket;
	public String accessToken;
	public VerifyResult(int resultCode, String secret,String ticket, String accessToken)
	{
		// credentials are not written to the log
		DebugLog.logError("verify result", "code: " + resultCode);
		this.resultCode = resultCode;
		this.secret = secret;
		this.ticket = ticket;
		this.accessToken = accessToken;

	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("resultCode:").append(resultCode);
		sb.append(", secret:").append(secret);
		sb.append(", ticket:").append(ticket);
		sb.append(", accessToken:").append(accessToken);
		return sb.toString();
	}
}

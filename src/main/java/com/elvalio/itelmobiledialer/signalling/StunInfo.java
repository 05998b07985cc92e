/*
 * Mutable settings holder: VOIP starts true, the other two flags false and the authentication type
 * 0.
 */
package com.elvalio.itelmobiledialer.signalling;

public class StunInfo {
	public boolean VOIP = true, AUTO_PROVISION, CALLTHROUGH;
	public int DID_AUTHENTICATION_TYPE = 0;
}

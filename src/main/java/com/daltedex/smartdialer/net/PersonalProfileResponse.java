package com.daltedex.smartdialer.net;

/**
 * What NetEngine.getProfile and setProfile answer about the user's profile; the callers act on the call alone.
 */
public class PersonalProfileResponse {
}

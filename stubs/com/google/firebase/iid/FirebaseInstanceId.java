/*
 * Stand-in for the push service's instance-id client, whose server can't be reached here: the
 * token is made once, at random, and then kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private String token;

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	/**
	 * Always non-null here, unlike the real client, which returns null before a token exists.
	 */
	public synchronized String getToken() {
		if (token == null)
			token = UUID.randomUUID().toString();
		return token;
	}
}

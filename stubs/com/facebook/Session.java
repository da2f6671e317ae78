/*
 * Stand-in for the Facebook SDK's Session (no Facebook sign-in exists here): opening the active
 * session succeeds at once, without asking the user, and reports the opened session.
 */
package com.facebook;

import android.app.Activity;

public class Session {

	private static Session activeSession;

	private boolean opened;

	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null) {
			activeSession = new Session();
		}
		activeSession.opened = true;
		callback.call(activeSession, null);
		return activeSession;
	}

	public boolean isOpened() {
		return opened;
	}
}

/*
 * Holds one process-wide wake lock behind static synchronized methods, so all callers share it.
 */
package org.zalravia.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * The wake lock that keeps the screen on and wakes it while an alarm rings. One lock, not
 * reference counted: one release frees it however often it was acquired.
 */
class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	static synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The lock is built lazily on the first acquire, with a tag that names it in system
			// wake-lock listings.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarmApp:ring");
			wakeLock.setReferenceCounted(false);
		}
		// Acquired without a timeout: it stays held until release, and a second acquire keeps the
		// single hold.
		wakeLock.acquire();
	}

	static synchronized void release() {
		// Does nothing when no lock was ever made or the lock is not held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Unsynchronized itself, but it only calls the synchronized acquire.
	 */
	static void reacquire(Context context) {
		acquire(context);
	}

	/**
	 * Releases the lock and forgets it, so the next acquire makes a new one.
	 */
	static synchronized void releaseAll() {
		release();
		wakeLock = null;
	}
}

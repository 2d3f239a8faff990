package org.androidannotations.a.b;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects view-change listeners in registration order and notifies them all against one finder.
 */
public final class c {
	private final Set<b> b = new LinkedHashSet<b>();
	/**
	 * Currently active instance; listeners are only registered while one is set.
	 */
	private static c a;

	/**
	 * Replaces the active instance and returns the previous one.
	 */
	public static c a(c newInstance) {
		// Callers can restore the returned previous instance afterwards, so registrations nest.
		c oldValue = a;
		a = newInstance;
		return oldValue;
	}

	public static void a(b listener) {
		// With no active instance the listener is silently dropped, never queued for later.
		if (a != null) {
			a.b.add(listener);
		}
	}

	public final void a(a viewFinder) {
		// LinkedHashSet keeps insertion order and ignores duplicate registrations.
		for (b listener : b) {
			listener.onViewChanged(viewFinder);
		}
	}
}

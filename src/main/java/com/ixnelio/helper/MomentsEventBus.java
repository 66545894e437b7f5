/*
 * Broadcasts moments availability changes to registered listeners. It is a lazily created
 * singleton holding a CopyOnWriteArrayList, so notifyAvailabilityChanged iterates over a snapshot
 * and listeners may add or remove themselves during a callback.
 */
package com.ixnelio.helper;

import java.util.concurrent.CopyOnWriteArrayList;

public class MomentsEventBus {

	private static MomentsEventBus instance;

	public static MomentsEventBus getInstance() {
		if (instance == null) {
			instance = new MomentsEventBus();
		}
		return instance;
	}

	private CopyOnWriteArrayList<MomentsListener> listeners = new CopyOnWriteArrayList<>();

	private MomentsEventBus() {
	}

	/**
	 * A listener equal to one already registered is ignored. onMomentsEventSubscribe runs only on
	 * a real add, synchronously, before this method returns.
	 */
	public void addListener(MomentsListener listener) {
		boolean isFound = false;
		for (MomentsListener subscription : listeners) {
			if (subscription.equals(listener)) {
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			listeners.add(listener);
			listener.onMomentsEventSubscribe();

		}
	}

	public void removeListener(MomentsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each listener is called in registration order on the caller's thread.
	 */
	public void notifyAvailabilityChanged(boolean isEnabled) {
		if (listeners.size() > 0) {
			for (MomentsListener listener : listeners) {
				listener.onMomentsAvailabilityRequest(isEnabled);
			}
		}
	}

	public interface MomentsListener {
		void onMomentsEventSubscribe();

		void onMomentsAvailabilityRequest(boolean isEnabled);
	}

}

package com.app.util;

import de.greenrobot.event.EventBus;

/**
 * The app's access to the default EventBus (EventBus 2: subscribers declare
 * onEventMainThread(EventType)). register skips an object that is already registered, because
 * some screens register again in onResume before they unregister.
 */
public class EventBusHelper {

	private static final EventBusHelper instance = new EventBusHelper();

	private final EventBus eventBus = EventBus.getDefault();

	private EventBusHelper() {
	}

	public static EventBusHelper getDefault() {
		return instance;
	}

	public void register(Object subscriber) {
		if (!eventBus.isRegistered(subscriber)) {
			eventBus.register(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		eventBus.unregister(subscriber);
	}

	public void post(Object event) {
		eventBus.post(event);
	}
}

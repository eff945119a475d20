package com.android.anyview.mobile.player;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages do not keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		this.owner = new WeakReference<T>(owner);
	}

	/** The owner, or null once it has been collected. */
	public T getOwner() {
		return owner.get();
	}
}

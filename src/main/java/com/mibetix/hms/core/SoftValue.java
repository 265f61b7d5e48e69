package com.mibetix.hms.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class SoftValue<K, V> extends SoftReference<V> {
	/** The key to the entry. */
	public final K key;

	/**
	 * Only constructor. If we throw this object into a HashMap, when it pops
	 * back out again, we can remove it efficiently, which would not be the case
	 * otherwise (we cannot calculate the hashCode of the original key after the
	 * key and value have been garbage collected, but we can with this
	 * construct).
	 */
	public SoftValue(K thisKey, V thisValue, ReferenceQueue<V> thisQueue) {
		// Registering with the queue makes the reference appear there once the collector clears
		// the value.
		super(thisValue, thisQueue);
		this.key = thisKey;
	}
}

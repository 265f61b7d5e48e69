package com.mibetix.hms.core;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SoftHashMap
 * 
 *         <p>
 *         A SoftHashMap<K,V> is a memory-sensitive map implementation. It works
 *         exactly as HashMap except in the case of memory stress in which
 *         situation the map will remove object references that the Garbage
 *         Collector has decided to clear. Thus, if you use this class there is
 *         no need to set a maximum size for the map.
 *         </p>
 * 
 * 
 *         The SoftHashMap keeps an inner HashMap<K,SoftValue<K,V>>. When
 *         something is added, a SoftValue wrapper object is constructed.
 *         SoftValue extends SoftReference and with a Strong Reference to the
 *         key K which is used for identification.
 * 
 * 
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {
	private static final long serialVersionUID = -5233468854813020671L;
	/** The internal HashMap that will hold the SoftReference. */
	public final HashMap<K, SoftValue<K, V>> hash;
	/** Reference queue for cleared SoftReference objects. */
	public final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	/**
	 * Default constructor that delegates to the hash with an unlimited size.
	 */
	public SoftHashMap() {
		this.hash = new HashMap<K, SoftValue<K, V>>();
	}

	/**
	 * Constructs a SoftHashMap with an initial capacity.
	 * 
	 * @param size
	 *            Initial size for the hash size.
	 */
	public SoftHashMap(int size) {
		this.hash = new HashMap<K, SoftValue<K, V>>(size);
	}

	/**
	 * A null result means either that the key is absent or that its value has been collected. A
	 * collected entry is dropped here, on lookup.
	 */
	public V get(Object key) {
		V result = null;
		// We get the SoftReference represented by that key
		SoftValue<K, V> softValue = hash.get(key);
		if (softValue != null) {
			// From the SoftReference we get the value, which is
			// null if it has been garbage collected
			result = softValue.get();
			if (result == null) {
				// If the value has been garbage collected, remove the
				// entry from the HashMap.
				hash.remove(key);
			}
		}
		return result;
	}

	/**
	 * Here we go through the ReferenceQueue and remove garbage collected
	 * SoftValue objects from the HashMap by looking them up using the
	 * SoftValue.key data member.
	 */
	@SuppressWarnings("unchecked")
	public void processQueue() {
		SoftValue<K, V> sv;
		// poll does not block, so the loop ends once no cleared references are waiting. Only
		// SoftValue objects built in put are registered on this queue, so the cast holds.
		while ((sv = (SoftValue<K, V>) queue.poll()) != null) {
			// The strong key in SoftValue lets the entry be found after its value is gone.
			hash.remove(sv.key);
		}
	}

	@SuppressWarnings("unchecked")
	public void interruptibleProcessQueue() throws InterruptedException {

		SoftValue<K, V> sv;
		int i = 0;
		// isInterrupted does not clear the flag. Entries removed before the throw stay removed.
		while ((sv = (SoftValue<K, V>) queue.poll()) != null) {
			// check for interruption while draining the queue
			if ((0 == (i % 100))
					&& Thread.currentThread().isInterrupted())
				throw new InterruptedException();
			hash.remove(sv.key);
		}
	}

	/**
	 * Does not drain the queue, so it can return true for a key whose value has already been
	 * collected.
	 */
	public boolean containsKey(Object key) {
		return hash.containsKey(key);
	}

	public V interruptablePut(K key, V value) throws InterruptedException {
		interruptibleProcessQueue(); // throws out garbage collected values
										// first
		hash.put(key, new SoftValue<K, V>(key, value, queue));
		// Returns the value just stored, not the mapping it replaced.
		return value;
	}

	public V put(K key, V value) {
		processQueue(); // throws out garbage collected values first
		hash.put(key, new SoftValue<K, V>(key, value, queue));
		// Returns the value just stored, not the mapping it replaced.
		return value;
	}

	public V interruptibleRemove(Object key) throws InterruptedException {
		interruptibleProcessQueue();
		// throws out garbage collected values first
		SoftValue<K, V> removed = hash.remove(key);
		// Yields null when the removed value had already been collected.
		return removed == null ? null : removed.get();
	}

	public V remove(Object key) {
		processQueue(); // throws out garbage collected values first
		SoftValue<K, V> removed = hash.remove(key);
		return removed == null ? null : removed.get();
	}

	public void interruptibleClear() throws InterruptedException {
		interruptibleProcessQueue(); // throws out garbage collected values
										// first
		hash.clear();
	}

	public void clear() {
		processQueue(); // throws out garbage collected values first
		hash.clear();
	}

	public int interruptibleSize() throws InterruptedException {
		interruptibleProcessQueue(); // throws out garbage collected values
										// first
		return hash.size();
	}

	public int size() {
		processQueue(); // throws out garbage collected values first
		// The count may still include entries whose values were cleared but not yet queued.
		return hash.size();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		// AbstractMap methods that iterate entries, such as equals, hashCode, toString and
		// containsValue, throw here.
		throw new UnsupportedOperationException();
	}

}

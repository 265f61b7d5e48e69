package com.mibetix.hms.core;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Least-recently-used cache on top of HashMap. The queue holds values, not keys, with the oldest
 * at the head. A value stored under two keys appears twice in the queue.
 */
public class Cache<K,V> extends HashMap<K,V> {
	private static final long serialVersionUID = 3520169138777875800L;
	private final int _maxNumElements;
	private final LinkedList<V> _queue = new LinkedList<V>();
	
	public Cache(int maxNumElements, int initialSize) {
		super(initialSize);
		// The initial capacity may not exceed the maximum entry count.
		if (initialSize > maxNumElements)
			throw new RuntimeException("Cache initial size must be less than or equal to maximum size.");
		_maxNumElements = maxNumElements;
	}
	
	/**
	 * Gets the value associated with the key.
	 * This method will move the element to the end of the queue 
	 * (considered most recently used.)
	 */
	public V get(Object key) {
		V result = super.get(key);
		if (result != null) {
			// LinkedList.remove(Object) drops only the first equal value and scans the whole
			// queue.
			_queue.remove(result);
			_queue.add(result);
		}
		return result;
	}
	
	/**
	 * Adds the entry to the cache, evicting the least recently used entry
	 * when the cache is full.
	 * Note, if an entry already exists, it is replaced: its earlier position
	 * in the queue is removed and nothing is evicted.
	 */
	public V put(K key, V value) {
		if (containsKey(key)) {
			_queue.remove(super.get(key));
		} else if (_queue.size() >= _maxNumElements) {
			// values().remove takes out one map entry whose value equals the oldest queued value.
			values().remove(_queue.poll());
		}
		
		_queue.add(value);
		return super.put(key, value);
	}
}

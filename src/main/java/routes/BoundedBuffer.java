/*
 * A blocking first-in first-out queue of any objects, limited to capacity elements.
 */
package routes;

import java.util.concurrent.ArrayBlockingQueue;

/** Bounded buffer of VpnSessionConfig (its in and out buffers hold at most the given count). */
public final class BoundedBuffer extends ArrayBlockingQueue<Object> {

	public BoundedBuffer(int capacity) {
		super(capacity);
	}
}

package routes;

import java.util.concurrent.ArrayBlockingQueue;

/** Bounded buffer of VpnSessionConfig (its in and out buffers hold at most the given count). */
public final class RouteList extends ArrayBlockingQueue<Object> {

	public RouteList(int capacity) {
		super(capacity);
	}
}

/*
 * Applies each server-list string a flow emits to ServerRepository, through a stateless singleton
 * collector. Unlike ServerListSaveEdit, an empty parse clears the servers with resetServers
 * instead of leaving them as they were.
 */
package app.vpn.ui;

import java.util.Collection;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/** Flow collector: applies the parsed server list, or resets the servers when none were parsed. */
public final class StoredServerListCollector implements FlowCollector<Object> {

    /**
     * Holds no state, so one shared instance serves every collection.
     */
    public static final StoredServerListCollector INSTANCE = new StoredServerListCollector();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Pair parsedServers = ServerRepository.INSTANCE.parseServers((String) obj);
        // Only a non-empty parsed list (its first element) is applied; an empty one resets the servers
        // instead.
        if (!((Collection) parsedServers.getFirst()).isEmpty()) {
            ServerRepository.INSTANCE.updateServers(parsedServers);
        } else {
            ServerRepository.INSTANCE.resetServers();
        }
        return Unit.INSTANCE;
    }
}

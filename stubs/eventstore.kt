// Stand-in for the transport library's event store.
package eventstore

interface EventStore

// Stand-in for the transport library's clock.
package time

interface Clock

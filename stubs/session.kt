// Stand-in for the performance library's session.
package session

class PerfSession

package actor

/** What the actor is sent: one value for its consumer. */
class ActorMessage(@JvmField val value: Any?)

// Stand-in for the engine's task queue type.
package tasks

interface TaskQueue

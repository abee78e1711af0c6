// Stand-in for the InMobi ad SDK's function types.
package functions

interface Action

interface ResultHandler

// Stand-in for the LevelPlay SDK's init request and listener.
package com.unity3d.mediation

class LevelPlayInitRequest

interface LevelPlayInitListener

// Stand-in for the ironSource ads SDK's init request and listener.
package com.unity3d.ironsourceads

class InitRequest

interface InitListener

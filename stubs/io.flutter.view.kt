// Stand-in for the engine's accessibility actions.
package io.flutter.view

enum class c_2 { TAP, LONG_PRESS, SCROLL_UP, SCROLL_DOWN }

// Stand-in for the storage library's entity: the values an insertion binds, in order.
package model

class Record(@JvmField vararg val values: Any?)

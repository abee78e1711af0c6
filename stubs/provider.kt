// Stand-in for the injection library's instance factory.
package provider

interface InstanceFactory {
    fun get(): Any
}

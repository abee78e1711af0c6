// Stand-in for the remote config library's container.
package configstore

class ConfigContainer

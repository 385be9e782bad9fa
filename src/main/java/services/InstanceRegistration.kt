package services

/**
 * A registration whose resolve returns the same object it was given.
 */
class InstanceRegistration<T>(private val obj: T) : ServiceRegistration<T>() {
  override fun resolve(provider: ServiceLocator): Any? {
    return obj
  }
}

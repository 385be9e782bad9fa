package services

class FactoryRegistration<T>(private val create: (ServiceLocator) -> T) : ServiceRegistration<T>() {
  private var obj: T? = null

  // The instance is created on first resolve and reused afterwards
  override fun resolve(provider: ServiceLocator): Any? {
    // A null result is not cached, so create runs again on the next resolve.
    obj?.let { return it }
    obj = create(provider)
    return obj
  }
}

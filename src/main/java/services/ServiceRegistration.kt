package services

import java.lang.reflect.InvocationTargetException

/**
 * Base class for every registration kind. It records which service classes the registration
 * provides through chainable provides calls. Subclasses implement resolve to produce the object.
 */
abstract class ServiceRegistration<T> {
  /**
   * Because this is a set, naming the same class twice in provides stores it only once. services
   * exposes it as the read-only Set type.
   */
  private val registeredServices = mutableSetOf<Class<*>>()
  val services: Set<Class<*>>
    get() = registeredServices

  inline fun <reified TService : Any> provides(): ServiceRegistration<T> {
    return provides(TService::class.java)
  }

  fun <TService> provides(c: Class<TService>) : ServiceRegistration<T> {
    registeredServices.add(c)
    return this
  }

  @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
  abstract fun resolve(locator: ServiceLocator): Any?

}

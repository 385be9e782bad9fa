/*
 * Collects service registrations in the order they are made and builds a ServiceContainer from
 * that list. Each register overload wraps its argument in a class, factory or instance
 * registration. It adds that to the list and returns it, so provides calls can be chained onto it.
 */
package services

class DefaultServiceRegistrar : ServiceRegistrar {
  private val registrations = mutableListOf<ServiceRegistration<*>>()

  override fun build() = ServiceContainer(registrations)

  inline fun <reified T : Any> register(): ServiceRegistration<T> {
    return register<T>(T::class.java)
  }

  override fun <T> register(c: Class<T>) : ServiceRegistration<T> {
    val registration = ClassRegistration(c)
    registrations.add(registration)
    return registration
  }

  override fun <T> register(create: (ServiceLocator) -> T): ServiceRegistration<T> {
    val registration = FactoryRegistration(create)
    registrations.add(registration)
    return registration
  }
  override fun <T> register(instance: T) : ServiceRegistration<T> {
    val registration = InstanceRegistration(instance)
    registrations.add(registration)
    return registration
  }
}

package services

/**
 * Takes services by class, factory or instance, then builds the container.
 */
interface ServiceRegistrar {
  fun build(): ServiceContainer

  fun <T> register(clazz: Class<T>): ServiceRegistration<T>
  fun <T> register(create: (ServiceLocator) -> T): ServiceRegistration<T>
  fun <T> register(instance: T): ServiceRegistration<T>
}

package services

import java.lang.reflect.InvocationTargetException

/**
 * Looks up services by class: checks whether one exists, fetches it, or lists all of them.
 * getAllServices and getServiceOrNull declare reflection exceptions.
 */
interface ServiceLocator {
  fun <T> hasService(clazz: Class<T>): Boolean
  fun <T> getService(clazz: Class<T>): T

  @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
  fun <T> getAllServices(clazz: Class<T>): List<T>

  @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
  fun <T> getServiceOrNull(clazz: Class<T>): T?
}

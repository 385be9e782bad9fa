package app.device

/** Held by NetworkMutexAuth, which reads the capacity itself. */
class DeviceCapacityUtils

package app.location

/**
 * Keeps the time of the user's last known location.
 */
public interface LastLocationStore {

    /**
     * This method is used to write last Location timestamp.
     *
     * @param lastLocationTime Last location timestamp.
     */
    public fun setLastLocationTime(lastLocationTime: Long)

    /**
     * This method is used to retrieve last location timestamp.
     *
     * @return Last Location timestamp.
     */
    public fun getLastLocationTime(): Long
}

/*
 * Empty marker type with no members, implemented by the model classes here except UpdateAlarm.
 */
package app.model

interface Model

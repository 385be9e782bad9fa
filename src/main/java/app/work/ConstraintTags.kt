/*
 * Shared log tag built with WorkManager's Logger prefix helper.
 */
package app.work

import androidx.work.Logger

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

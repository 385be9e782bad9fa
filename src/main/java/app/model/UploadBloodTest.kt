/*
 * Holds only the id of an uploaded blood test.
 */
package app.model

data class UploadBloodTest(
    val id: Int
) : Model
/**
 * A second name for the same type, so values of either are interchangeable.
 */
typealias UploadBloodTestRef = UploadBloodTest

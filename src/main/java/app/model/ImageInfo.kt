package app.model

/** The image model under the name the DAOs and screens use. */
typealias ImageInfo = Image

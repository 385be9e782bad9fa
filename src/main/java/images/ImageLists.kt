package images

/** The first of a product's or alarm's images (shrinker name m_2.u). */
fun <T> firstImage(images: List<T>): T = images.first()

package app.model

import com.lanrevan.provin.core.entity.Product

data class BloodTestItemProduct(
    val id: Int,
    val product: BloodCollection,
    val sku: Product.Sku,
    val count: Int,
    val result: String?
) : Model {
    /**
     * Null when result is null; "docs/a/report.v2.pdf" gives "/Provin/report.v2.pdf".
     */
    val resultPath: String?
        get() = result?.let {
            // Takes the last dotted token of the result (its file name), else a default name
            val path = "(\\w+)(\\.\\w+)+(?!.*(\\w+)(\\.\\w+)+)".toRegex().find(it)?.value ?: "result.pdf"
            "/Provin/$path"
        }
}

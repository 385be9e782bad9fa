package app.model

import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Product

data class UploadedBloodTestDetail(
    val id: Int,
    val name: String,
    val date: String,
    val code: String,
    val status: UploadedBloodTest.Status,
    val resultAvailable: Boolean,
    val desc: String,
    val url: String,
    val collection: BloodOrder.Detail.Collection2?,
    val recommendation: Product.ProductDetail.Recommendation?
): Model {
    // Takes the last dotted name in the url (such as a file name with extension) as the file name.
    val pdfPath: String get() {
        // Picks the last word with dot suffixes, e.g. ".../results/abc.pdf" gives "abc.pdf".
        val list = Regex("(\\w+)(\\.\\w+)+(?!.*(\\w+)(\\.\\w+)+)").find(url)
        // Falls back to result.pdf when the url holds no such name.
        return "/Provin/${list?.value ?: "result.pdf"}"
    }
}

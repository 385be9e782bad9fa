/*
 * Models a home screen as an ordered list of sections. Each section is a sealed Section variant
 * that carries an optional Header and, except Unknown, its own item list.
 */
package app.model

import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Product

data class Home(val list: List<Section>): Model {

    sealed class Section: Model {

        /**
         * Header, More and SmartSuggestion implement Model but not Section. They appear only
         * nested inside sections, never as entries of Home.list.
         */
        data class Header(val title: String?, val more: More?)
            : Model {

            data class More(
                val title: String,
                val action: String?
            )
                : Model
        }

        data class Banners(val header: Header?, val list: List<Banner>)
            : Section()

        data class Categories(val header: Header?, val list: List<Category>)
            : Section()

        data class Products(val header: Header?, val smartSuggestion: SmartSuggestion?, val list: List<Product>)
            : Section()

        data class BloodTests(val header: Header?, val list: List<BloodProduct>)
            : Section()

        data class Brands(val header: Header?, val list: List<Brand>)
            : Section()

        data class Nutritionists(val header: Header?, val list: List<Nutritionist>)
            : Section()

        /**
         * Carries only a header and no item list.
         */
        data class Unknown(val header: Header?)
            : Section()

        data class SmartSuggestion(val backgroundColor: String?, val name: String?)
            : Model

    }

}

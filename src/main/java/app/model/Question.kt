/*
 * Holds a question as an id plus an ordered list of elements. Each element is one of six
 * data-class kinds under a sealed base, and only the two select kinds carry options. Element2 and
 * Element are two sealed hierarchies with the same six kinds and the same fields.
 * Question.elements is typed with Element2 only, so an Element value must be mapped across before
 * it can go into a Question. Every type here is an immutable data class except Option, whose
 * isSelected flag is mutable state kept outside the constructor.
 */
package app.model

/**
 * Equality and hashCode cover id and the whole elements list, so two questions with the same id
 * but different element lists are unequal.
 */
data class Question(
    val id: Int,
    val elements: List<Element2>
) : Model {

    /**
     * The elements the quiz is built of, as QuestionDAO makes them. Date, text and unknown take
     * isMiniQuiz and the limits right after id.
     */
    sealed class Element2(
        open val id: Int,
        open val name: String,
        open val title: String,
        open val color: String?,
        open val image: String?,
        open val description: String?,
        open val isMiniQuiz: Boolean?
    ) : Model {

        /**
         * Only the number kinds carry unit. The shared fields are passed to the Element2
         * constructor as well as overridden, so reading them through an Element2 reference gives
         * the same values.
         */
        data class NumberElement(
            override val id: Int,
            override val name: String,
            override val title: String,
            val unit: String?,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)

        /**
         * A positional call written in NumberElement order does not compile here, because the
         * second parameter is a Boolean? rather than a String; named arguments avoid this.
         */
        data class DateElement(
            override val id: Int,
            override val isMiniQuiz: Boolean?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)

        /**
         * TextElement has the same fields and order as DateElement, so the two differ only by
         * class: equal values in each still compare unequal, and a when over Element2 tells them
         * apart by type alone.
         */
        data class TextElement(
            override val id: Int,
            override val isMiniQuiz: Boolean?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)

        /**
         * The options list takes part in equality, but each Option's isSelected does not, so two
         * elements whose options differ only in selection state compare equal.
         */
        data class MultipleSelectElement(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?,
            val options: List<Option>
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)

        /**
         * Both limits are nullable, and nothing here checks them against options.size, so a limit
         * of 3 with two options is built as given.
         */
        data class SingleSelectElement(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?,
            val options: List<Option>
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)

        /**
         * Since Element2 is sealed, a when expression over it must cover this fallback branch too,
         * or use else.
         */
        data class UnknownElement(
            override val id: Int,
            override val isMiniQuiz: Boolean?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?
        ) : Element2(id, name, title, color, image, description, isMiniQuiz)
    }

    /**
     * Unlike Element2, every kind here except Date starts with id, name and title. A value of this
     * hierarchy is not an Element2 and cannot go into Question.elements directly.
     */
    sealed class Element(
        open val id: Int,
        open val name: String,
        open val title: String,
        open val color: String?,
        open val image: String?,
        open val description: String?,
        open val isMiniQuiz: Boolean?
    ) : Model {

        /**
         * Number takes the same arguments in the same order as NumberElement, so mapping between
         * the two can pass fields positionally.
         */
        data class Number(
            override val id: Int,
            override val name: String,
            override val title: String,
            val unit: String?,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?
        ) : Element(id, name, title, color, image, description, isMiniQuiz)

        /**
         * Unlike TextElement, Text takes name and title right after id, with the limits after
         * description, so passing TextElement's fields positionally would not line up.
         */
        data class Text(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?
        ) : Element(id, name, title, color, image, description, isMiniQuiz)

        /**
         * Here selectionLimit sits between image and description. For example, Date(1, n, t, c, i,
         * 5, d, 2, false) sets selectionLimit to 5, description to d and miniQuizSelectionLimit to
         * 2.
         */
        data class Date(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            val selectionLimit: Int?,
            override val description: String?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?
        ) : Element(id, name, title, color, image, description, isMiniQuiz)

        /**
         * SingleSelect has the same field order as SingleSelectElement, with options last.
         */
        data class SingleSelect(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?,
            val options: List<Option>
        ) : Element(id, name, title, color, image, description, isMiniQuiz)

        data class MultipleSelect(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?,
            val options: List<Option>
        ) : Element(id, name, title, color, image, description, isMiniQuiz)

        /**
         * UNKNOWN follows the Text field order, not the UnknownElement order, where isMiniQuiz and
         * the limits come right after id.
         */
        data class UNKNOWN(
            override val id: Int,
            override val name: String,
            override val title: String,
            override val color: String?,
            override val image: String?,
            override val description: String?,
            val selectionLimit: Int?,
            val miniQuizSelectionLimit: Int?,
            override val isMiniQuiz: Boolean?
        ) : Element(id, name, title, color, image, description, isMiniQuiz)
    }

    /**
     * Both select kinds in both hierarchies use this one Option type, so one instance placed in
     * several elements shares its isSelected flag among them.
     */
    data class Option(
        val id: Int,
        val image: String?,
        val title: String,
        val skipQuestions: List<Int>,
        val shouldAsks: List<Int>,
        val icon: String?
    ) : Model {

        /**
         * Declared in the body, so it is left out of equals, hashCode, toString and copy: copy()
         * returns an Option with isSelected false, and options differing only in this flag are
         * equal and hash alike.
         */
        var isSelected: Boolean = false
    }
}

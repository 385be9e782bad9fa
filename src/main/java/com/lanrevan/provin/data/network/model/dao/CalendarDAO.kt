/*
 * Converts a Gson-deserialized calendar payload into the core Calendar entity. The payload keeps a
 * pool of products separately from the days, and each plan points into that pool by product id.
 * CalendarDAO.map walks every day and builds four time slots for it. Each slot pairs the single
 * shared alarm setting for that slot, stamped with the day's date, with the day's plans, and each
 * plan is joined to its product. Lookups that find no match throw, so one unresolved product id or
 * weekday name makes the whole conversion fail.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.Calendar
import app.result.Mapper

/**
 * Root payload: days hold plans, products is the pool those plans refer to, and alarmPart holds
 * one alarm setting per slot that every day shares.
 */
data class CalendarDAO(
    @SerializedName("calendar")
    val days: List<DayDAO>,
    @SerializedName("products")
    val products: HashSet<ProductDAO>,
    @SerializedName("username")
    val username: String,
    @SerializedName("alarm")
    val alarmPart: AlarmPartDAO
) : Mapper<Calendar> {

    /**
     * Takes the date from the day being built and every other value from the shared setting, so
     * all days get the same hour, minute and repeat values. Each repeat name must equal some
     * WeekDay label exactly, because first throws NoSuchElementException when none matches.
     */
    private fun AlarmSettingDAO.map(day: DayDAO): Calendar.Day.AlarmSetting {
        return Calendar.Day.AlarmSetting(
            date = day.date,
            hour = hour,
            minute = minute,
            // Any value other than AM is treated as PM.
            amPm = amPm.let { text ->
                if (text == Calendar.Day.AlarmSetting.AmPm.AM.toString()) Calendar.Day.AlarmSetting.AmPm.AM
                else Calendar.Day.AlarmSetting.AmPm.PM
            },
            active = active,
            snooze = snooze,
            repeat = repeat.map { name ->
                Calendar.Day.AlarmSetting.WeekDay.values().first { weekDay -> weekDay.label == name }
            }
        )
    }

    /**
     * Product entry in the pool; plans find it through id, and its dose counts are copied through
     * unchanged.
     */
    data class ProductDAO(
        @SerializedName("id")
        val id: Int,
        @SerializedName("brand")
        val brand: DataTypeDAO.BrandDAO,
        @SerializedName("name")
        val name: String,
        @SerializedName("default_sku")
        val defaultSku: DataTypeDAO.ProductDAO.SkuDAO,
        @SerializedName("recommendation_count")
        val recommendationCount: Int,
        @SerializedName("images")
        val images: List<ImageDAO>,
        @SerializedName("category_color")
        val categoryColor: String?,
        @SerializedName("using_suggestion")
        val usingSuggestion: String?,
        @SerializedName("all_dose")
        val allDose: Int,
        @SerializedName("taken_dose")
        val takenDose: Int
    ) : Mapper<Calendar.Day.DayAlarm.AlarmFields> {

        override fun map(): Calendar.Day.DayAlarm.AlarmFields {
            // Brand, default SKU and images are converted by their own map methods, while the
            // nullable category color and usage suggestion pass through as they are, nulls
            // included.
            return Calendar.Day.DayAlarm.AlarmFields(
                id = id,
                name = name,
                brand = brand.map(),
                defaultSku = defaultSku.map(),
                recommendationCount = recommendationCount,
                images = images.map { it.map() },
                usingSuggestion = usingSuggestion,
                categoryColor = categoryColor,
                allDose = allDose,
                takenDose = takenDose
            )
        }
    }

    /**
     * One calendar day as sent; date, month, year and dayOfMonth stay strings, and any slot list
     * may be null when that slot has no plans.
     */
    data class DayDAO(
        @SerializedName("date")
        val date: String,
        @SerializedName("weekdayName")
        val weekdayName: String,
        @SerializedName("dayOfMonth")
        val dayOfMonth: String,
        @SerializedName("isToday")
        val isToday: Boolean,
        @SerializedName("isFirstOfWeek")
        val isFirstOfWeek: Boolean,
        @SerializedName("month")
        val month: String,
        @SerializedName("year")
        val year: String,
        @SerializedName("morning")
        val morning: List<PlanDAO>?,
        @SerializedName("noon")
        val noon: List<PlanDAO>?,
        @SerializedName("afternoon")
        val afternoon: List<PlanDAO>?,
        @SerializedName("night")
        val night: List<PlanDAO>?
    ) {

        /**
         * A scheduled dose that refers to its product only by productId, so it cannot be converted
         * without the product pool.
         */
        data class PlanDAO(
            @SerializedName("id")
            val id: Int,
            @SerializedName("product_id")
            val productId: Int,
            @SerializedName("dose")
            val dose: Int,
            @SerializedName("isTaken")
            val isTaken: Boolean,
            @SerializedName("doseUnit")
            val doseUnit: String
        ) {

            /**
             * The caller must pass the product whose id equals productId. AlarmFields are rebuilt
             * on every call, so a product used by three plans is converted three times.
             */
            fun map(product: ProductDAO): Calendar.Day.DayAlarm {
                return Calendar.Day.DayAlarm(
                    id = id,
                    dose = dose,
                    doseUnit = doseUnit,
                    isTaken = isTaken,
                    fields = product.map(),
                )
            }
        }
    }

    /**
     * Exactly one setting per slot, applied to every day rather than stored per day.
     */
    data class AlarmPartDAO(
        @SerializedName("morning")
        val morning: AlarmSettingDAO,
        @SerializedName("noon")
        val noon: AlarmSettingDAO,
        @SerializedName("afternoon")
        val afternoon: AlarmSettingDAO,
        @SerializedName("night")
        val night: AlarmSettingDAO
    )

    data class AlarmSettingDAO(
        @SerializedName("hour")
        val hour: Int,
        @SerializedName("AmPm")
        val amPm: String,
        @SerializedName("minute")
        val minute: Int,
        @SerializedName("active")
        val active: Boolean,
        @SerializedName("snooze")
        val snooze: Int,
        @SerializedName("repeat")
        val repeat: List<String>
    )

    override fun map(): Calendar {
        /**
         * Each slot is built the same way. If a day's morning list is null, Morning still gets its
         * settings but an empty plan list. A plan with productId 7 is joined to the first pool
         * product whose id is 7. If no product has id 7, first throws and no Calendar is returned.
         */
        return Calendar(
            days = days.map { day ->
                Calendar.Day(
                    date = day.date,
                    month = day.month,
                    year = day.year,
                    weekdayName = day.weekdayName,
                    dayOfMonth = day.dayOfMonth,
                    isToday = day.isToday,
                    isFirstOfWeek = day.isFirstOfWeek,
                    morning = Calendar.Day.DayAlarms.Morning(
                        settings = alarmPart.morning.map(day),
                        plans = day.morning?.map { plan ->
                            plan.map(products.first { dao -> dao.id == plan.productId })
                        } ?: emptyList()
                    ),
                    noon = Calendar.Day.DayAlarms.Noon(
                        settings = alarmPart.noon.map(day),
                        plans = day.noon?.map { plan ->
                            plan.map(products.first { dao -> dao.id == plan.productId })
                        } ?: emptyList()
                    ),
                    afternoon = Calendar.Day.DayAlarms.Afternoon(
                        settings = alarmPart.afternoon.map(day),
                        plans = day.afternoon?.map { plan ->
                            plan.map(products.first { dao -> dao.id == plan.productId })
                        } ?: emptyList()
                    ),
                    night = Calendar.Day.DayAlarms.Night(
                        settings = alarmPart.night.map(day),
                        plans = day.night?.map { plan ->
                            plan.map(products.first { dao -> dao.id == plan.productId })
                        } ?: emptyList()
                    )
                )
            },
            username = username
        )
    }
}

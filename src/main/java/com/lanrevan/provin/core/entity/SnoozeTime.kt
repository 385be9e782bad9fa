package com.lanrevan.provin.core.entity

enum class SnoozeTime(val value: Int) {
    OFF(0), TREE_MINUTES(3), FIVE_MINUTES(5), TEN_MINUTES(10), FIFTEEN_MINUTES(15)
}

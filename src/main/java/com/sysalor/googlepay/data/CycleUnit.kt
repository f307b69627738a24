package com.sysalor.googlepay.data

import java.io.Serializable

/**
 * 订阅的周期单位：天、周、月、年
 */
enum class CycleUnit:Serializable {
    /**
     * DAY returns the count unchanged, so a Product left at its default of DAY with cycleCount 1
     * converts to exactly 1 day.
     */
    DAY{
        override fun toDays(days: Int)=days
    },
    WEEK {
        override fun toDays(days: Int)=days*7
    },
    /**
     * Months are converted as a flat 30 days, so 12 MONTH gives 360 days, not the 365 that 1 YEAR
     * gives.
     */
    MONTH{
        //按30天计
        override fun toDays(days: Int)=days*30
    },
    YEAR{
        //按365天计
        override fun toDays(days: Int)=days*365
    };

    /**
     * 将单位标识的天数、周数、月数换算为天数
     * Converts a time period expressed in unit into days
     * @param  days number of days/weeks/months/years
     * @return days return the number of days in the given time period
     */
    abstract fun toDays(days: Int):Int

}

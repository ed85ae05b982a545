/*
 * Selectable chart ranges, listed from the longest to the shortest.
 */
package com.milavia.activities.stats;

enum StatPeriod {
    FIVE_YEARS,
    TWO_YEARS,
    ONE_YEAR,
    SIX_MONTHS,
    ONE_MONTH,
    ONE_WEEK
}

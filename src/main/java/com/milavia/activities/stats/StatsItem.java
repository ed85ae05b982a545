/*
 * Defines the row models for the stats list: an abstract base with static factories for four
 * subclasses with final fields, each shown by its matching view type. Three subclasses define
 * equals and hashCode over their identifying strings, which their view types turn into stable row
 * ids; InfoItem keeps object identity.
 */
package com.milavia.activities.stats;

import android.support.annotation.NonNull;

abstract class StatsItem {

    @NonNull
    static HeaderItem header(@NonNull String text) {
        return new HeaderItem(text);
    }

    @NonNull
    static DailyCountItem dailyCount(@NonNull String date, @NonNull String value) {
        return new DailyCountItem(date, value);
    }

    @NonNull
    static GoalItem goal(@NonNull String id, @NonNull String name, @NonNull String achieved) {
        return new GoalItem(id, name, achieved);
    }

    @NonNull
    static InfoItem info(@NonNull String total, @NonNull String selectedHeader, @NonNull String selectedValue, @NonNull String currentRate) {
        return new InfoItem(total, selectedHeader, selectedValue, currentRate);
    }

    /**
     * Has no equals or hashCode, so two InfoItems with equal text are still distinct objects; its
     * view type gives all of them one constant id.
     */
    static class InfoItem extends StatsItem {

        final String total;
        final String selectedHeader;
        final String selectedValue;
        final String currentRate;

        InfoItem(@NonNull String total, @NonNull String selectedHeader, @NonNull String selectedValue, @NonNull String currentRate) {
            this.total = total;
            this.selectedHeader = selectedHeader;
            this.selectedValue = selectedValue;
            this.currentRate = currentRate;
        }
    }

    static class HeaderItem extends StatsItem {

        final String text;

        HeaderItem(@NonNull String text) {
            this.text = text;
        }

        /**
         * Headers are equal when their text matches, so two headers with the same text count as
         * the same row.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final HeaderItem item = (HeaderItem) o;

            return text.equals(item.text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    static class DailyCountItem extends StatsItem {

        final String date;
        final String value;

        DailyCountItem(@NonNull String date, @NonNull String value) {
            this.date = date;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final DailyCountItem item = (DailyCountItem) o;

            if (!date.equals(item.date)) return false;
            return value.equals(item.value);
        }

        /**
         * For a date hash d and a value hash v the result is 31*d + v, and overflow wraps silently
         * within int.
         */
        @Override
        public int hashCode() {
            int result = date.hashCode();
            result = 31 * result + value.hashCode();
            return result;
        }
    }

    static class GoalItem extends StatsItem {

        final String id;
        final String name;
        final String achieved;

        GoalItem(@NonNull String id, @NonNull String name, @NonNull String achieved) {
            this.id = id;
            this.name = name;
            this.achieved = achieved;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final GoalItem item = (GoalItem) o;

            // Equality uses only the id, so two goals with the same id but different names or
            // achieved text are equal.
            return id.equals(item.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}

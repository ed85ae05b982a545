/*
 * Models the rows of the goals list: active and completed goal rows, each holding its Goal and
 * text formatted beforehand, and a header for the completed section. Goal rows compare by goal and
 * hash by goal id, and the view types use that hash as the stable row id. All headers are equal
 * and share one hash. The fragment builds rows through the static factories each time it rebuilds
 * the list.
 */
package com.milavia.fragments.campaigns.goal;

import android.support.annotation.NonNull;

import com.milavia.models.Goal;

abstract class Item {

    @NonNull
    static Active active(@NonNull Goal goal, @NonNull String title, @NonNull String dueDate, boolean dueDateInPast) {
        return new Active(
                goal,
                title,
                dueDate,
                dueDateInPast
        );
    }

    @NonNull
    static Complete complete(@NonNull Goal goal, @NonNull String title, @NonNull String achievedDate) {
        return new Complete(
                goal,
                title,
                achievedDate
        );
    }

    @NonNull
    static CompleteHeader completeHeader(boolean expanded) {
        return new CompleteHeader(expanded);
    }

    static abstract class GoalItem extends Item {

        /**
         * The goal the row was built from; callbacks and touch handling pass it on for completion,
         * reordering, deletion and opening details.
         */
        final Goal goal;

        GoalItem(@NonNull Goal goal) {
            this.goal = goal;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass comparison keeps an Active row and a Complete row for the same goal
            // unequal, even though their hashes match.
            if (o == null || getClass() != o.getClass()) return false;

            GoalItem goalItem = (GoalItem) o;

            return goal.equals(goalItem.goal);
        }

        @Override
        public int hashCode() {
            // Hashes only the id, so two rows built from the same goal at different times hash
            // alike.
            return goal.getId().hashCode();
        }
    }

    static class Active extends GoalItem {

        final String title;
        final String dueDate;
        final boolean dueDateInPast;

        Active(@NonNull Goal goal, @NonNull String title, @NonNull String dueDate, boolean dueDateInPast) {
            super(goal);

            this.title = title;
            this.dueDate = dueDate;
            this.dueDateInPast = dueDateInPast;
        }
    }

    static class Complete extends GoalItem {

        final String title;
        final String achievedDate;

        Complete(@NonNull Goal goal, @NonNull String title, @NonNull String achievedDate) {
            super(goal);

            this.title = title;
            this.achievedDate = achievedDate;
        }
    }

    static class CompleteHeader extends Item {

        final boolean expanded;

        CompleteHeader(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // expanded is ignored, so an expanded header and a collapsed one count as the same
            // row.
            if (o == null || getClass() != o.getClass()) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return CompleteHeader.class.hashCode();
        }
    }
}

/*
 * Builds the list of stats screen items from a snapshot of totals, a selected period and value, a
 * date and the achieved goals, and hands that list to an Action. Callers call begin() to get an Op
 * that starts from a copy of the last applied state, set fields through its chained setters, then
 * call apply() once. apply() renders the items from the Op's values, passes them to
 * action.onItemsUpdated, and only then stores those values back as the reducer's state for the
 * next begin(). Date formatters are cached per pattern in the reducer and shared by all of its
 * Ops.
 */
package com.milavia.activities.stats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StatsReducerImpl extends StatsReducer {
    /**
     * Pattern for each goal's accomplished date in the goals section: two-digit month, day and
     * year separated by slashes.
     */
    private static final String GOAL_ACHIEVED_DATE_FORMAT = "MM/dd/yy";

    private final Context context;
    private final Action action;

    /**
     * Holds one SimpleDateFormat per pattern string; four distinct patterns reach it, the three
     * period patterns plus the goal pattern.
     */
    private final Map<String, DateFormat> dateFormatCache = new HashMap<>(3);

    /**
     * Last applied state; all three stay null until the first apply(), so the first begin() starts
     * from an Info with zero counts and no period.
     */
    private Info info;
    private Date date;
    private List<Goal> goals;

    StatsReducerImpl(@NonNull Context context, @NonNull Action action) {
        this.context = context;
        this.action = action;
    }

    @NonNull
    @Override
    Op begin() {
        // Copies info so that setters on the new Op cannot change the stored state before apply();
        // the Op setters replace date and goals rather than mutating them.
        return new OpImpl(new Info(info), date, goals);
    }

    @NonNull
    private static String selectedItemCountName(@NonNull Context context, @Nullable StatPeriod period) {
        int res;
        if (period == null) {
            res = R.string.selected_items_count;
        } else {
            switch (period){
                case FIVE_YEARS:
                    res = R.string.selected_years_count;
                    break;
                case TWO_YEARS:
                case ONE_YEAR:
                case SIX_MONTHS:
                    res = R.string.selected_months_count;
                    break;
                case ONE_MONTH:
                case ONE_WEEK:
                    res = R.string.selected_days_count;
                    break;
                default:
                    throw new IllegalStateException("Unknown type of StatPeriod: " + period);
            }
        }
        return context.getString(res);
    }

    @NonNull
    private String formatSelectedDate(@NonNull StatPeriod period, @NonNull Date date) {
        final String pattern = formatSelectedDatePattern(period);
        return dateFormat(pattern).format(date);
    }

    @NonNull
    private DateFormat dateFormat(@NonNull String pattern) {
        DateFormat dateFormat = dateFormatCache.get(pattern);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(pattern, Locale.US);
            dateFormatCache.put(pattern, dateFormat);
        }
        return dateFormat;
    }

    @NonNull
    private static String formatSelectedDatePattern(@NonNull StatPeriod period) {
        String res;
        switch (period){
            case FIVE_YEARS:
                res = "yyyy";
                break;
            case TWO_YEARS:
            case ONE_YEAR:
            case SIX_MONTHS:
                res = "MMMM, yyyy";
                break;
            case ONE_MONTH:
            case ONE_WEEK:
                res = "MMMM dd, yyyy";
                break;
            default:
                throw new IllegalStateException("Unknown type of StatPeriod: " + period);
        }
        return res;
    }

    /**
     * Mutable holder for the info row; the copy constructor lets each Op start from the previous
     * state without sharing the same object.
     */
    private static class Info {
        int total;
        StatPeriod selectedPeriod;
        int selectedValue;
        int rate;

        Info(@Nullable Info that) {
            if (that != null) {
                total = that.total;
                selectedPeriod = that.selectedPeriod;
                selectedValue = that.selectedValue;
                rate = that.rate;
            }
        }
    }

    /**
     * Collects one update; it is an inner class so that apply() can write back into the enclosing
     * reducer and reach its context, action and formatter cache.
     */
    class OpImpl implements Op {
        private final Info info;
        private Date date;
        private List<Goal> goals;

        /**
         * Set by the first apply(); a second call on the same Op throws IllegalStateException.
         */
        private boolean applied;

        OpImpl(@NonNull Info info, @Nullable Date date, @Nullable List<Goal> goals) {
            this.info = info;
            this.date = date;
            this.goals = goals;
        }

        @NonNull
        @Override
        public Op accept(@NonNull Visitor visitor) {
            visitor.visit(this);
            return this;
        }

        @NonNull
        @Override
        public Op infoTotal(int infoTotal) {
            info.total = infoTotal;
            return this;
        }

        @NonNull
        @Override
        public Op infoSelected(@Nullable StatPeriod infoSelectedPeriod, int infoSelectedValue) {
            info.selectedPeriod = infoSelectedPeriod;
            info.selectedValue = infoSelectedValue;
            return this;
        }

        @NonNull
        @Override
        public Op infoRate(int infoRate) {
            info.rate = infoRate;
            return this;
        }

        @NonNull
        @Override
        public Op date(@Nullable Date date) {
            this.date = date;
            return this;
        }

        @NonNull
        @Override
        public Op achievedGoals(@Nullable List<Goal> goals) {
            this.goals = goals;
            return this;
        }

        @Override
        public void apply() {
            if (applied) {
                throw new IllegalStateException(
                        "This Op instance has already been applied.");
            }
            applied = true;

            // Items are built from this Op's values before they are stored, so the action sees the
            // new state; if onItemsUpdated throws, the reducer keeps its old state while this Op
            // stays marked applied.
            action.onItemsUpdated(items());

            StatsReducerImpl.this.info = info;
            StatsReducerImpl.this.date = date;
            StatsReducerImpl.this.goals = goals;
        }

        @NonNull
        private List<StatsItem> items() {
            final List<StatsItem> res = new ArrayList<>();
            res.add(infoItem(info, date));
            if (info.selectedPeriod != null && date != null) {
                res.add(StatsItem.header(context.getString(R.string.daily_count)));
                res.add(StatsItem.dailyCount(
                        formatSelectedDate(info.selectedPeriod, date),
                        String.valueOf(info.selectedValue)
                ));
            }
            if (!CollectionUtils.isEmpty(goals)) {
                res.add(StatsItem.header(context.getString(R.string.goals_achieved)));
                final DateFormat dateFormat = dateFormat(GOAL_ACHIEVED_DATE_FORMAT);
                for (final Goal goal : goals) {
                    res.add(StatsItem.goal(goal.realmGet$id(),
                                           goal.realmGet$name(),
                                           context.getString(R.string.stats_goal_achieved,
                                                             dateFormat.format(goal.realmGet$accomplished()))));
                }
            }
            return res;
        }

        @NonNull
        private StatsItem.InfoItem infoItem(@NonNull Info info, @Nullable Date date) {
            // Without a date the period counts as unselected, so the label falls back to the
            // generic name and the value shows "-" even when selectedValue is set, matching
            // items(), which also leaves out the daily count row in that case.
            final StatPeriod selectedPeriod = date == null ? null : info.selectedPeriod;
            return StatsItem.info(
                    String.valueOf(info.total),
                    selectedItemCountName(context, selectedPeriod),
                    selectedPeriod == null ? "-" : String.valueOf(info.selectedValue),
                    String.valueOf(info.rate)
            );
        }
    }

}

/*
 * Shows chant statistics as a line chart above a list of summary rows, backed by a Realm opened in
 * onCreate and closed in onDestroy. Picking a period in the legend calls selectPeriod, which
 * builds the Stat list for that period, stores it with the period in fields and feeds it to the
 * chart; chart taps read those same fields to push the tapped point into the StatsReducer. The
 * reducer owns the list contents and hands item lists to the adapter, while onStart refreshes the
 * lifetime total, rate and achieved goals through two Visitor fields.
 */
package com.milavia.activities.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.fragments.campaigns.SGIMarkerView;
import com.milavia.models.Chant;
import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.Lazy;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.noties.vt.ViewTypesAdapter;

public class StatsActivity extends BaseActivity {

    public static @NonNull Intent makeIntent(@NonNull Context context) {
        return new Intent(context, StatsActivity.class);
    }

    /**
     * Created on first use and then reused; createChantStats resets its time on every call, so
     * nothing carries over between periods.
     */
    private final Lazy<Calendar> calendarLazy = Lazy.of(Calendar::getInstance);

    private Realm realm;
    private StatsReducer reducer;
    private LineChart chart;
    private StatsLegend legend;
    private ViewTypesAdapter<StatsItem> adapter;

    /**
     * Points now on the chart, oldest first; index i is the chart entry with x equal to i, which
     * the tap listener and the marker rely on.
     */
    private List<Stat> stats;
    private StatPeriod selectedPeriod;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_stats);

        // Opened before selectPeriod and onStart query it; the info and goals visitors also read
        // this field.
        realm = Realm.getDefaultInstance();

        // Must run before selectPeriod at the end of onCreate, because it creates the reducer that
        // selectPeriod uses.
        initRecyclerView();

        chart = findViewById(R.id.chart);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDescription(null);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawBorders(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getXAxis().setDrawAxisLine(false);

        chart.getXAxis().setGridColor(getResources().getColor(R.color.colorGray));
        chart.getAxisRight().setGridColor(getResources().getColor(R.color.colorGray));
        chart.getAxisLeft().setGridColor(getResources().getColor(R.color.colorGray));

        chart.setExtraOffsets(40, 0, 40, 0);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entry x is the list index set in applyStatsToChart, so it maps straight back to
                // its Stat; y is the count as a float and is truncated to int.
                final @NonNull Stat stat = stats.get((int) e.getX());
                select(selectedPeriod, (int) e.getY(), stat.dateStart);
            }

            @Override
            public void onNothingSelected() {
                select(null, 0, null);
            }

            // Sets the selected info and date in one chained op, ended by a single apply call.
            private void select(@Nullable StatPeriod period, int value, @Nullable Date date) {
                reducer
                        .begin()
                        .infoSelected(period, value)
                        .date(date)
                        .apply();
            }
        });

        final SGIMarkerView marker = new SGIMarkerView(this, R.layout.marker);
        // The provider receives an index into stats and labels the marker with that point's
        // display name.
        marker.setProvider(position -> stats.get(position).displayName);
        chart.setMarker(marker);

        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.share).setOnClickListener(v -> Utils.share(
                this,
                Utils.takeScreenshot(this)
        ));

        // process selection clicks... and yes, it's hardcoded ids...
        legend = new StatsLegend(
                findViewById(R.id.stats_legend),
                this::selectPeriod
        );

        // Runs last because it needs the chart, legend and reducer already set up; the screen
        // opens on the one-week view.
        selectPeriod(StatPeriod.ONE_WEEK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after closing so any later access throws a NullPointerException instead of
        // reaching a closed instance.
        realm.close();
        realm = null;
    }

    private void initRecyclerView() {

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
        ));

        // One view type per StatsItem subclass; stable ids come from each type's itemId, which
        // relies on the hashCode of the header, daily-count and goal items.
        adapter = ViewTypesAdapter.builder(StatsItem.class)
                .register(
                        StatsItem.InfoItem.class,
                        new InfoItemViewType(),
                        null
                )
                .register(
                        StatsItem.HeaderItem.class,
                        new HeaderItemViewType(),
                        null
                )
                .register(
                        StatsItem.DailyCountItem.class,
                        new DailyCountItemViewType(),
                        null
                )
                .register(
                        StatsItem.GoalItem.class,
                        new GoalItemViewType(),
                        null
                )
                .setHasStableIds(true)
                .build(this);

        recyclerView.setAdapter(adapter);

        // we will be updating recycler view contents from the Reducer
        reducer = StatsReducer.create(
                this,
                items -> adapter.setItems(items)
        );
    }

    /**
     * Switches the chart to a period: drops any highlighted point and the info selection first, so
     * a value from the old period is not shown against new data, then marks the legend, recomputes
     * stats and redraws.
     */
    private void selectPeriod(@NonNull StatPeriod period) {

        // cleanup
        chart.highlightValues(null);

        reducer.begin()
                .infoSelected(null, 0)
                .apply();

        legend.select(period);

        // store selected here
        selectedPeriod = period;
        // Assigned before the chart is updated because the tap listener and marker index into this
        // field.
        stats = createChantStats(period);

        applyStatsToChart(stats);
    }

    /**
     * Plots each Stat at x equal to its position and y equal to its count; for counts 5, 0 and 12
     * the entries are (0,5), (1,0) and (2,12).
     */
    private void applyStatsToChart(@NonNull List<Stat> stats) {

        final List<Entry> values = new ArrayList<>(stats.size());

        int index = 0;
        for (final Stat stat : stats) {
            values.add(new Entry(index, stat.count));
            index += 1;
        }

        final LineDataSet set = new LineDataSet(values, null);
        set.setColor(getResources().getColor(R.color.colorPrimaryDark));
        set.setCircleColor(getResources().getColor(R.color.colorPrimaryDark));
        set.setDrawValues(false);
        set.setDrawHighlightIndicators(true);
        set.setValueTextSize(10f);

        final LineData data = new LineData(set);

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Builds the chart points for a period, oldest first, as an unmodifiable list; an empty result
     * yields no points.
     */
    private @NonNull List<Stat> createChantStats(@NonNull final StatPeriod statPeriod) {

        final Calendar calendar = calendarLazy.get();
        calendar.setTime(Utils.today());

        final List<Stat> list;

        // Week and month views plot one point per stored chant rather than per calendar day, so
        // days without a chant record are simply absent from the chart.
        if (StatPeriod.ONE_WEEK == statPeriod || StatPeriod.ONE_MONTH == statPeriod) {

            // The lower bound is exclusive: for a week the query covers chants after today minus 7
            // days, up to the current moment.
            calendar.add(Calendar.DAY_OF_YEAR, StatPeriod.ONE_MONTH == statPeriod ? -31 : -7);
            RealmResults<Chant> chants = realm.where(Chant.class)
                    .greaterThan("date", calendar.getTime())
                    .lessThanOrEqualTo("date", new Date())
                    .sort("date")
                    .findAll();

            if (chants == null || chants.size() == 0) {
                list = Collections.emptyList();
            } else {
                list = new ArrayList<>(chants.size());
                // Labels each point with a short English weekday name, whatever the device
                // language.
                final DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
                for (Chant chant : chants) {
                    list.add(new Stat(
                            dateFormat.format(chant.getDate()),
                            chant.getCount(),
                            chant.getDate(),
                            chant.getDate()
                    ));
                }
            }
        } else {

            // create chant summing chart
            final SummingChantConfiguration conf = summingChantConfiguration(statPeriod);
            // The fixed US locale keeps month and year labels the same on every device.
            final DateFormat sdf = new SimpleDateFormat(conf.dateFormat, Locale.US);

            list = new ArrayList<>(conf.count);

            int total;
            RealmResults<Chant> chants;

            // Walks backwards from the bucket containing today, one bucket per pass, so the list
            // fills newest first; for ONE_YEAR that is 12 monthly buckets starting with the
            // current month.
            for (int i = 0; i < conf.count; i++) {

                // The bucket spans the field's actual minimum to maximum, for example day 1 to 30
                // for April or day 1 to 366 in a leap year. Both bounds keep calendar's time of day.
                calendar.set(conf.calendarField, calendar.getActualMinimum(conf.calendarField));
                final Date dateStart = calendar.getTime();

                calendar.set(conf.calendarField, calendar.getActualMaximum(conf.calendarField));
                final Date dateEnd = calendar.getTime();

                // Both bounds are inclusive, so a chant stamped exactly at either bound counts
                // toward this bucket.
                chants = realm.where(Chant.class)
                        .greaterThanOrEqualTo("date", dateStart)
                        .lessThanOrEqualTo("date", dateEnd)
                        .findAll();

                // Sums the count field of the bucket's chants; an empty bucket sums to 0 and still
                // yields a point, unlike in the week and month views.
                total = chants.sum("count").intValue();
                list.add(new Stat(sdf.format(dateStart), total, dateStart, dateEnd));

                // step back to the previous period
                calendar.add(conf.calendarFieldAdd, -1);
            }

            // Restores oldest-first order so chart x grows with time, matching the week and month
            // views, which are sorted by date.
            Collections.reverse(list);
        }


        // Read-only because the chart listener and marker keep indexing into it after it is
        // stored.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so the total, rate and goals reflect data changed since the screen
        // was last shown.
        reducer.begin()
                .accept(info)
                .accept(goals)
                .apply();
    }

    /**
     * These lambdas are created with the activity but read realm only when visited, which happens
     * in onStart after onCreate has opened it.
     */
    @SuppressLint("CheckResult")
    @NonNull
    private final StatsReducer.Visitor info = op -> {

        final int total = realm.where(Chant.class).findAll().sum("count").intValue();
        final int rate = SettingsPreferences.create(this).daimokuRate();

        op.infoTotal(total)
                .infoRate(rate);
    };

    @SuppressLint("CheckResult")
    @NonNull
    private final StatsReducer.Visitor goals = op -> {
        // Hands the Realm results, most recently accomplished first, to the reducer as the
        // achieved-goals list.
        op.achievedGoals(realm.where(Goal.class)
                // select realm goals having `accomplished` date
                .notEqualTo("accomplished", (Date) null)
                .sort("accomplished", Sort.DESCENDING)
                .findAll());
    };

    /**
     * Describes how to bucket each summing period; ONE_WEEK and ONE_MONTH fall to the default and
     * throw, so createChantStats calls this only for the other four.
     */
    @NonNull
    private static SummingChantConfiguration summingChantConfiguration(@NonNull final StatPeriod statPeriod) {

        final SummingChantConfiguration configuration;

        switch (statPeriod) {
            case FIVE_YEARS:
                // Five yearly buckets: each spans a whole year by day of year, steps back one year
                // at a time and is labeled with the four-digit year.
                configuration = new SummingChantConfiguration(5, Calendar.DAY_OF_YEAR, Calendar.YEAR, "yyyy");
                break;
            case TWO_YEARS:
                configuration = new SummingChantConfiguration(24, Calendar.DAY_OF_MONTH, Calendar.MONTH, "MMM");
                break;
            case ONE_YEAR:
                configuration = new SummingChantConfiguration(12, Calendar.DAY_OF_MONTH, Calendar.MONTH, "MMM");
                break;
            case SIX_MONTHS:
                configuration = new SummingChantConfiguration(6, Calendar.DAY_OF_MONTH, Calendar.MONTH, "MMM");
                break;
            default:
                throw new IllegalStateException("Specified StatPeriod is not summing one: " + statPeriod);
        }

        return configuration;
    }

    // local config data class
    private static class SummingChantConfiguration {

        /**
         * Number of buckets, and so of chart points.
         */
        final int count;
        /**
         * Field set to its actual minimum and then maximum to span one bucket.
         */
        final int calendarField;
        /**
         * Field decremented by one to move to the previous bucket.
         */
        final int calendarFieldAdd;
        /**
         * SimpleDateFormat pattern applied to each bucket's start date.
         */
        final String dateFormat;

        SummingChantConfiguration(int count, int calendarField, int calendarFieldAdd, @NonNull String dateFormat) {
            this.count = count;
            this.calendarField = calendarField;
            this.calendarFieldAdd = calendarFieldAdd;
            this.dateFormat = dateFormat;
        }
    }

    /**
     * Keeps one legend view per period and routes its clicks to the action, which is selectPeriod,
     * and that in turn calls select to update activation.
     */
    private static class StatsLegend {

        final Map<StatPeriod, View> viewMap;

        StatsLegend(@NonNull ViewGroup root, @NonNull StatPeriodClickListener.Action action) {

            viewMap = new EnumMap<>(StatPeriod.class);

            init(root, StatPeriod.FIVE_YEARS, R.id.yyy, action);
            init(root, StatPeriod.TWO_YEARS, R.id.yy, action);
            init(root, StatPeriod.ONE_YEAR, R.id.y, action);
            init(root, StatPeriod.SIX_MONTHS, R.id.mm, action);
            init(root, StatPeriod.ONE_MONTH, R.id.m, action);
            init(root, StatPeriod.ONE_WEEK, R.id.w, action);
        }

        /**
         * Activates exactly the view for the given period and deactivates the other five.
         */
        void select(@NonNull StatPeriod statPeriod) {
            for (Map.Entry<StatPeriod, View> entry : viewMap.entrySet()) {
                entry.getValue().setActivated(statPeriod == entry.getKey());
            }
        }

        private void init(@NonNull ViewGroup root, @NonNull StatPeriod statPeriod, @IdRes int viewId, @NonNull StatPeriodClickListener.Action action) {
            final View view = root.findViewById(viewId);
            view.setOnClickListener(new StatPeriodClickListener(statPeriod, action));
            viewMap.put(statPeriod, view);
        }
    }

    /**
     * Binds one fixed period to the shared action so each legend view reports which period it
     * stands for.
     */
    private static class StatPeriodClickListener implements View.OnClickListener {

        private final StatPeriod period;
        private final Action action;

        StatPeriodClickListener(@NonNull StatPeriod period, @NonNull Action action) {
            this.period = period;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            action.apply(period);
        }

        interface Action {
            void apply(@NonNull StatPeriod period);
        }
    }

    /**
     * One chart point: the label for the marker, the plotted count, and the date range it covers.
     */
    private static class Stat {

        final String displayName;
        final int count;
        final Date dateStart;
        final Date dateEnd;

        Stat(@NonNull String displayName, int count, @NonNull Date dateStart, @NonNull Date dateEnd) {
            this.displayName = displayName;
            this.count = count;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
        }
    }
}

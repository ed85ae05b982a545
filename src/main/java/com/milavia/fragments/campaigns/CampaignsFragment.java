/*
 * Lists campaigns stored in Realm: the running, unaccomplished campaign on top, then a header and
 * every ended or accomplished campaign, which the user can swipe left to delete after confirming.
 * Each resume first checks the newest unviewed running campaign for a newly reached 25, 50, 75 or
 * 100 percent milestone and launches an achievement screen for it, then rebuilds the list from
 * Realm. The Realm instance opened in onViewCreated is shared by every query and transaction and
 * closed in onDestroyView. Whether the list is empty is reported to the host activity, which must
 * implement EmptyContentHolder, but only while the fragment is visible to the user.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.activities.CampaignDetail;
import com.milavia.activities.achievement.AchievementActivity;
import com.milavia.activities.achievement.AchievementProgress;
import com.milavia.fragments.BaseFragment;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;
import com.milavia.utilities.HtmlUtils;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.noties.vt.ViewTypesAdapter;

public class CampaignsFragment extends BaseFragment implements EmptyContent {

    /**
     * Opened in onViewCreated and closed and nulled in onDestroyView; every query, transaction and
     * deletion here runs on it, so they only work while the view exists.
     */
    private Realm realm;
    private EmptyContentHolder emptyContentHolder;
    private ViewTypesAdapter<CampaignItem> adapter;
    private View emptyView;
    /**
     * Last value given to setUserVisibleHint; it gates reporting emptiness to the host.
     */
    private boolean userVisibleHint;

    public CampaignsFragment() {
        // Required empty public constructor
    }

    public static CampaignsFragment newInstance() {
        Bundle args = new Bundle();
        CampaignsFragment fragment = new CampaignsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives the empty-state callbacks, so attaching to any other context
        // fails at once rather than later.
        if (context instanceof EmptyContentHolder) {
            this.emptyContentHolder = (EmptyContentHolder) context;
        } else {
            final String message = "Holding context must implement: "
                    + EmptyContentHolder.class.getName();
            throw new IllegalStateException(message);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_campaigns_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize realm
        realm = Realm.getDefaultInstance();
        // context
        final Context context = getContext();

        // recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        final RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // decorations
        final DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        // adapter
        adapter = ViewTypesAdapter.<CampaignItem>builder(CampaignItem.class)
                .register(CampaignItem.Active.class, new ActiveViewType(), (item, holder) -> {
                    openCampaignDetails(((CampaignItem.Active) item).campaign);
                })
                .register(CampaignItem.Past.class, new PastViewType(), (item, holder) -> {
                    openCampaignDetails(((CampaignItem.Past) item).campaign);
                })
                .register(CampaignItem.Header.class, new HeaderViewType(), null)
                .setHasStableIds(true)
                .build(context);
        // Tapping an active or past row opens its details by campaign id; header rows have no
        // click handler.
        recyclerView.setAdapter(adapter);

        // swiping
        final SwipeCallback itemTouchCallback = new SwipeCallback(
                adapter.viewTypes().assignedViewType(CampaignItem.Past.class),
                new SwipeListItemDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp),
                        ContextCompat.getColor(context, R.color.colorRed)
                )
        );
        // SwipeCallback compares each row against the view type number the adapter assigned to
        // past campaigns, so only those rows slide, with the red background and delete icon drawn
        // behind them.
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);

        // empty campaign
        emptyView = view.findViewById(R.id.empty_campaign);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onViewCreated; the instance must not be used afterwards, and a
        // new one is opened when the view is recreated.
        realm.close();
        realm = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Milestones are checked before the list is rebuilt, and at most one achievement screen is
        // launched per resume.
        checkForActiveCampaignCompletion();
        updateData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisibleHint = isVisibleToUser;
        deliverEmptyContentValueIfVisible();
    }

    private void deliverEmptyContentValueIfVisible() {
        // The hint can arrive before attach or before the adapter exists; with no adapter the
        // content counts as empty, and nothing is sent while the page is hidden.
        if (emptyContentHolder != null && userVisibleHint) {
            final boolean empty = (adapter == null || CollectionUtils.isEmpty(adapter.getItems()));
            emptyContentHolder.onEmptyContentChanged(empty);
        }
    }

    private void checkForActiveCampaignCompletion() {
        Campaign activeCampaign;
        // activeCampaign commits its own transaction before this one begins, so the two never
        // nest.
        if ((activeCampaign = activeCampaign(realm)) != null) {
            realm.beginTransaction();
            try {
                final double progressPercentage =
                        activeCampaign.realmGet$progress() / activeCampaign.realmGet$goal() * 100.0;
                AchievementProgress achievementToShow = null;
                // Only the highest unseen milestone reached fires, and it also marks the lower
                // ones as seen so they are skipped later; the percentage is rounded half up, so
                // 74.5 counts as 75 while 74.4 does not. Reaching 100 also sets viewed, which
                // drops the campaign from later activeCampaign lookups.
                if (!activeCampaign.realmGet$viewed100() && (int) (progressPercentage + 0.5) >= 100) {
                    activeCampaign.realmSet$viewed100(true);
                    activeCampaign.realmSet$viewed75(true);
                    activeCampaign.realmSet$viewed50(true);
                    activeCampaign.realmSet$viewed25(true);
                    activeCampaign.realmSet$viewed(true);
                    achievementToShow = AchievementProgress.PROGRESS_100;
                } else if (!activeCampaign.realmGet$viewed75() && (int) (progressPercentage + 0.5) >= 75) {
                    activeCampaign.realmSet$viewed75(true);
                    activeCampaign.realmSet$viewed50(true);
                    activeCampaign.realmSet$viewed25(true);
                    achievementToShow = AchievementProgress.PROGRESS_75;
                } else if (!activeCampaign.realmGet$viewed50() && (int) (progressPercentage + 0.5) >= 50) {
                    activeCampaign.realmSet$viewed50(true);
                    activeCampaign.realmSet$viewed25(true);
                    achievementToShow = AchievementProgress.PROGRESS_50;
                } else if (!activeCampaign.realmGet$viewed25() && (int) (progressPercentage + 0.5) >= 25) {
                    activeCampaign.realmSet$viewed25(true);
                    achievementToShow = AchievementProgress.PROGRESS_25;
                }
                // show progress
                if (achievementToShow != null) {
                    startActivity(AchievementActivity.makeIntent(
                            getContext(), achievementToShow, activeCampaign.realmGet$name()
                    ));
                }
            } finally {
                // The commit sits in finally, so the transaction is never left open, even if
                // launching the achievement screen fails.
                realm.commitTransaction();
            }
        }
    }

    private void updateData() {
        final List<CampaignItem> items = new ArrayList<>();
        // active campaign
        final Campaign active = realm.where(Campaign.class)
                .greaterThanOrEqualTo("enddate", Utils.today())
                .equalTo("accomplished", (Date) null)
                .findFirst();
        // A campaign counts as active while its end date is today or later and it has no
        // accomplished date; only the first match is shown.
        if (active != null) {
            items.add(CampaignItem.active(active));
        }
        // past campaigns
        final RealmResults<Campaign> pastCampaigns = realm.where(Campaign.class)
                .notEqualTo("accomplished", (Date) null)
                .or().lessThan("enddate", Utils.today())
                .findAll();
        // Past means accomplished or ended before today, the exact opposite of the active filter,
        // so no campaign appears in both sections; the header is added only when there is at least
        // one past row.
        if (pastCampaigns != null && pastCampaigns.size() > 0) {
            items.add(CampaignItem.header(getString(R.string.past_campaigns)));
            for (Campaign c : pastCampaigns) { items.add(CampaignItem.past(c)); }
        }

        // set items
        adapter.setItems(items);

        // empty view visibility
        final int visibility = CollectionUtils.isEmpty(items)
                ? View.VISIBLE
                : View.GONE;
        // The in-layout empty view and the host callback both follow the same freshly built list.
        emptyView.setVisibility(visibility);

        // deliver empty content value to holder if visible
        deliverEmptyContentValueIfVisible();
    }

    @Nullable
    private static Campaign activeCampaign(@NonNull Realm realm) {
        // Candidates are unviewed campaigns, newest created first.
        final RealmResults<Campaign> results = realm.where(Campaign.class)
                .equalTo("viewed", false)
                .sort("created", Sort.DESCENDING)
                .findAll();
        Campaign campaign = null;
        if (results != null && results.size() != 0) {
            final Date today = Utils.today();
            realm.beginTransaction();
            try {
                for (Campaign c : results) {
                    // Ended campaigns are marked viewed so they stop being candidates; the first
                    // not yet ended in newest-first order is returned, and null when every
                    // candidate has ended.
                    if (c.realmGet$enddate().before(today)) {
                        c.realmSet$viewed(true);
                    } else {
                        if (campaign == null) { campaign = c; }
                    }
                }
            } finally {
                realm.commitTransaction();
            }
        }
        return campaign;
    }

    private void openCampaignDetails(@NonNull Campaign campaign) {
        final Intent intent = CampaignDetail.makeIntent(getContext(), campaign.realmGet$id());
        startActivity(intent);
    }

    /**
     * Same rule as the value sent to the host: no adapter or no items means empty.
     */
    @Override
    public boolean isEmpty() {
        return adapter == null || CollectionUtils.isEmpty(adapter.getItems());
    }

    private class SwipeCallback extends ItemTouchHelper.Callback {
        private final int itemViewType;
        private final SwipeListItemDrawable swipeBackground;

        SwipeCallback(int itemViewType, @NonNull SwipeListItemDrawable swipeBackground) {
            this.itemViewType = itemViewType;
            this.swipeBackground = swipeBackground;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only past-campaign rows get a left swipe; every other row returns no flags, and
            // since no drag flags are ever given, onMove never reorders.
            final boolean enableSwipe = viewHolder != null
                    && itemViewType == viewHolder.getItemViewType();
            return enableSwipe ? ItemTouchHelper.Callback.makeMovementFlags(
                    0, ItemTouchHelper.LEFT
            ) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (viewHolder != null && itemViewType == viewHolder.getItemViewType()) {
                final List<CampaignItem> items = adapter.getItems();
                if (!CollectionUtils.isEmpty(items)) {
                    final int position = viewHolder.getAdapterPosition();
                    // The row leaves the adapter's list before the user confirms; the cast holds
                    // because the view type matched past rows. Cancelling does not put it back
                    // here: the dialog's dismiss listener rebuilds the list from Realm.
                    final Campaign campaign = ((CampaignItem.Past) items.remove(position)).campaign;
                    adapter.notifyItemRemoved(position);
                    deleteCampaign(campaign);
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder != null) {
                // The default drawing shifts the row by dX; the background is then drawn behind
                // past rows only, sized from the row view.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (itemViewType == viewHolder.getItemViewType()) {
                    final View itemView = viewHolder.itemView;
                    swipeBackground.setBoundsBasedOnParentViewItem(itemView);
                    swipeBackground.draw(c);
                }
            }
        }
    }

    private void deleteCampaign(@NonNull final Campaign campaign) {
        CharSequence html = HtmlUtils.fromHtml(getString(
                R.string.campaign_delete_message, campaign.realmGet$name()
        ));
        // Both buttons and any other dismissal end in the dismiss listener, so updateData runs
        // after a deletion as well as after a cancel: a deleted campaign stays gone, a kept one
        // reappears in the list.
        new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                .setTitle(R.string.campaign_delete_title)
                .setMessage(html)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    realm.beginTransaction();
                    try {
                        campaign.deleteFromRealm();
                    } finally {
                        realm.commitTransaction();
                    }
                })
                .setOnDismissListener(dialog -> {
                    updateData();
                })
                .show();
    }
}

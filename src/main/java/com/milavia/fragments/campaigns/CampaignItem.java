package com.milavia.fragments.campaigns;

import android.support.annotation.NonNull;

import com.milavia.models.Campaign;

/**
 * Rows of the campaigns list. Equality and hash drive the adapter's stable ids.
 */
abstract class CampaignItem {

    @NonNull
    static Active active(@NonNull Campaign campaign) {
        return new Active(campaign);
    }

    @NonNull
    static Header header(@NonNull String text) {
        return new Header(text);
    }

    @NonNull
    static Past past(@NonNull Campaign campaign) {
        return new Past(campaign);
    }

    static abstract class CampaignRow extends CampaignItem {

        final Campaign campaign;

        CampaignRow(@NonNull Campaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The same campaign as Active and as Past is not equal, even though both share a hash.
            if (o == null || getClass() != o.getClass()) return false;

            CampaignRow campaignRow = (CampaignRow) o;

            return campaign.realmGet$id().equals(campaignRow.campaign.realmGet$id());
        }

        @Override
        public int hashCode() {
            // Equal ids give equal hashes, which become row ids.
            return campaign.realmGet$id().hashCode();
        }
    }

    static final class Active extends CampaignRow {

        Active(@NonNull Campaign campaign) {
            super(campaign);
        }
    }

    static final class Past extends CampaignRow {

        Past(@NonNull Campaign campaign) {
            super(campaign);
        }
    }

    static final class Header extends CampaignItem {

        final String text;

        Header(@NonNull String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            return o != null && getClass() == o.getClass();
        }

        @Override
        public int hashCode() {
            // There is at most one header, so its row id is a constant.
            return Header.class.hashCode();
        }
    }
}

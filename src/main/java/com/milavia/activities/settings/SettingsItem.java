/*
 * Models rows of the settings list: a Divider, or a Text row with a type, a title and an optional
 * description, all built through the static factories. Text equality and hash use only the type,
 * so two rows of one type count as the same item whatever their titles say. Divider keeps identity
 * equality.
 */
package com.milavia.activities.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

class SettingsItem {

    /**
     * Each constant has a matching case in SettingsActivity.onItemClicked.
     */
    enum Type {
        DAIMOKU_RATE,
        DAIMOKU_COUNT,
        START_SCREEN,
        REMINDERS,
        SEND_FEEDBACK,
        RATE_THE_APP
    }

    static class Divider extends SettingsItem {
    }

    static class Text extends SettingsItem {

        private final Type type;
        private final String title;
        private final String description;

        Text(@NonNull Type type, @NonNull String title, @Nullable String description) {
            this.type = type;
            this.title = title;
            this.description = description;
        }

        @NonNull
        public Type type() {
            return type;
        }

        @NonNull
        public String title() {
            return title;
        }

        @Nullable
        public String description() {
            return description;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Text text = (Text) o;
            // Title and description are ignored here, so a row whose description changed still
            // equals its previous version.
            return type == text.type;
        }

        @Override
        public int hashCode() {
            return type.hashCode();
        }
    }

    @NonNull
    public static Divider divider() {
        return new Divider();
    }

    @NonNull
    public static Text text(@NonNull Type type, @NonNull String title) {
        return text(type, title, null);
    }

    @NonNull
    public static Text text(@NonNull Type type, @NonNull String title, @Nullable String description) {
        return new Text(type, title, description);
    }

    SettingsItem() {
    }
}

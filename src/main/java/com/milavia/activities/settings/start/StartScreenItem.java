/*
 * Models the rows of the start-screen list as three immutable item kinds made through static
 * factories: a divider with a numeric id, a header with text, and an option for one StartScreen
 * with a selected flag. Their equals and hashCode give the list adapter item identity, and the
 * divider and header view types use hashCode as the item id. Each subclass compares only with its
 * own class, so items of different kinds are never equal.
 */
package com.milavia.activities.settings.start;

import android.support.annotation.NonNull;

import com.milavia.activities.settings.StartScreen;

class StartScreenItem {

    @NonNull
    static Divider divider(int id) {
        return new Divider(id);
    }

    @NonNull
    static Header header(@NonNull String header) {
        return new Header(header);
    }

    @NonNull
    static Option option(@NonNull StartScreen screen, boolean selected) {
        return new Option(screen, selected);
    }

    static class Divider extends StartScreenItem {

        /**
         * Tells dividers apart; it is returned as the hash code and so becomes the divider's item
         * id.
         */
        private final int id;

        Divider(int id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Divider divider = (Divider) o;

            // Two dividers are equal only when their ids match, which keeps same-numbered dividers
            // the same item between rebuilds.
            if (id != divider.id) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    static class Header extends StartScreenItem {

        private final String text;

        Header(@NonNull String text) {
            this.text = text;
        }

        @NonNull
        public String text() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Header header = (Header) o;

            // Headers are equal by text alone, so rebuilding with the same string keeps the same
            // header item.
            return text.equals(header.text);

        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    static class Option extends StartScreenItem {

        private final StartScreen screen;

        /**
         * Whether this option is the current start screen; it decides whether the check mark
         * shows.
         */
        private final boolean selected;

        Option(@NonNull StartScreen screen, boolean selected) {
            this.screen = screen;
            this.selected = selected;
        }

        @NonNull
        public StartScreen screen() {
            return screen;
        }

        public boolean selected() {
            return selected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Option option = (Option) o;

            // Equality and hash code use only the screen and ignore the selected flag, so an
            // option stays the same item when its check mark changes.
            return screen == option.screen;

        }

        @Override
        public int hashCode() {
            return screen.hashCode();
        }
    }
}

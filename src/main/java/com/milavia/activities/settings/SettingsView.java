/*
 * Row renderers for the settings list, built on the ru.noties.vt ViewType/Holder pair: createView
 * inflates a row layout, bindView fills it for each item, and itemId gives the adapter an id per
 * item. TextType shows a title with an optional description. DividerType is a bare separator row
 * with no data to bind.
 */
package com.milavia.activities.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

abstract class SettingsView {

    static class TextType extends ViewType<SettingsItem.Text, TextType.TextHolder> {

        @Override
        protected TextHolder createView(LayoutInflater inflater, ViewGroup viewGroup) {
            return new TextHolder(inflater.inflate(R.layout.adapter_settings_text, viewGroup, false));
        }

        @Override
        protected void bindView(Context context, TextHolder textHolder, SettingsItem.Text text, List<Object> payloads) {
            textHolder.title.setText(text.title());

            final String desc = text.description();
            // Holders are reused, so an empty description is cleared and hidden rather than left
            // showing the previous item's text. A non-empty one is made visible again.
            if (TextUtils.isEmpty(desc)) {
                textHolder.description.setText(null);
                textHolder.description.setVisibility(View.GONE);
            } else {
                textHolder.description.setText(desc);
                textHolder.description.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public long itemId(SettingsItem.Text text) {
            // The int hash is widened to long, so two items with equal hash codes get the same id.
            return text.hashCode();
        }

        static class TextHolder extends Holder {

            private final TextView title;
            private final TextView description;

            TextHolder(View itemView) {
                super(itemView);
                title = findView(R.id.adapter_settings_text_title);
                description = findView(R.id.adapter_settings_text_description);
            }
        }
    }

    static class DividerType extends ViewType<SettingsItem.Divider, Holder> {

        @Override
        protected Holder createView(LayoutInflater inflater, ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.adapter_settings_divider, parent, false));
        }

        /**
         * Nothing to bind: the row is fully defined by its layout.
         */
        @Override
        protected void bindView(Context context, Holder holder, SettingsItem.Divider divider, List<Object> payloads) {
        }

        @Override
        public long itemId(SettingsItem.Divider divider) {
            return divider.hashCode();
        }
    }
}

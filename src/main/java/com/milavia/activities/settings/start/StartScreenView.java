/*
 * Supplies the view types that draw each kind of start-screen item: each inflates its row layout
 * into a holder and binds the item's data into it. The divider row has nothing to bind, the header
 * row shows its text, and the option row shows the screen's name with a check mark visible only
 * when the option is selected. Divider and header rows take their ids from the item's hash code.
 */
package com.milavia.activities.settings.start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.activities.settings.SettingsUtils;
import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

abstract class StartScreenView {

    static class DividerView extends ViewType<StartScreenItem.Divider, Holder> {

        @Override
        protected Holder createView(LayoutInflater inflater, ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.adapter_settings_divider, parent, false));
        }

        @Override
        public long itemId(StartScreenItem.Divider item) {
            // The hash code is the divider's own id, so the list-size numbering from the activity
            // gives each divider a distinct id.
            return item.hashCode();
        }

        @Override
        protected void bindView(Context context, Holder holder, StartScreenItem.Divider item, List<Object> payloads) {
        }
    }

    static class HeaderView extends ViewType<StartScreenItem.Header, HeaderView.HeaderHolder> {

        @Override
        protected HeaderHolder createView(LayoutInflater inflater, ViewGroup parent) {
            return new HeaderHolder(inflater.inflate(R.layout.adapter_settings_start_screen_header, parent, false));
        }

        @Override
        protected void bindView(Context context, HeaderHolder holder, StartScreenItem.Header item, List<Object> payloads) {
            holder.text.setText(item.text());
        }

        @Override
        public long itemId(StartScreenItem.Header item) {
            // The id is the hash of the header text, so headers with the same text share an id.
            return item.hashCode();
        }

        static class HeaderHolder extends Holder {

            final TextView text;

            public HeaderHolder(View itemView) {
                super(itemView);
                text = findView(R.id.adapter_settings_start_screen_header);
            }
        }
    }

    static class OptionView extends ViewType<StartScreenItem.Option, OptionView.OptionHolder> {

        @Override
        protected OptionHolder createView(LayoutInflater inflater, ViewGroup parent) {
            return new OptionHolder(inflater.inflate(R.layout.adapter_settings_start_screen_option, parent, false));
        }

        @Override
        protected void bindView(Context context, OptionHolder holder, StartScreenItem.Option item, List<Object> payloads) {
            // SettingsUtils maps the screen to a string resource id, which is resolved with the
            // given context.
            holder.text.setText(context.getString(SettingsUtils.startScreenName(item.screen())));

            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when the selection moves.
            final int visibility = item.selected() ? View.VISIBLE : View.INVISIBLE;
            holder.check.setVisibility(visibility);
        }

        static class OptionHolder extends Holder {

            final TextView text;
            final View check;

            /**
             * Both views are looked up once here and reused on every bind of this recycled row.
             */
            OptionHolder(View itemView) {
                super(itemView);

                text = findView(R.id.adapter_settings_start_screen_option_title);
                check = findView(R.id.adapter_settings_start_screen_option_check);
            }
        }
    }
}

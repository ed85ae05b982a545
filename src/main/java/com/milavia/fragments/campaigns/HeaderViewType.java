/*
 * Binds campaign section headers for the view-type adapter: inflates the header row, puts the
 * header text into it and derives the stable item id from the header's hashCode.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class HeaderViewType extends ViewType<CampaignItem.Header, HeaderViewType.HeaderHolder> {

  @Override protected HeaderHolder createView(LayoutInflater inflater, ViewGroup parent) {
    return new HeaderHolder(inflater.inflate(R.layout.adapter_campaign_header, parent, false));
  }

  @Override
  protected void bindView(Context context, HeaderHolder holder, CampaignItem.Header header, List<Object> payloads) {
    holder.text.setText(header.text);
  }

  @Override public long itemId(CampaignItem.Header data) {
    return data.hashCode();
  }

  static class HeaderHolder extends Holder {
    HeaderHolder(View rootView) {
      super(rootView);
    }

    /**
     * Field initializers run after the super constructor, so findView can already search the root
     * view.
     */
    final TextView text = findView(R.id.text);
  }
}

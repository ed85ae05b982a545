/*
 * Shows a fixed prayer text, parsed from an HTML string resource, in one text view whose size
 * follows a three-step font index.
 */
package com.milavia.fragments.gongyo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sgi.R;

public class Pray extends Fragment {

    private TextView prayTextView;
    /**
     * Kept when updateFontSize runs before the view exists, then applied in onCreateView.
     */
    private int fontIndex = 1;

    public static Pray newInstance() {
        return new Pray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pray, container, false);
        prayTextView = view.findViewById(R.id.pray_text_view);
        prayTextView.setText(Html.fromHtml(getString(R.string.pray_text)));
        updateFontSize(fontIndex);
        return view;
    }

    public void updateFontSize(final int fontIndex) {
        this.fontIndex = fontIndex;
        // Returns early until the fragment is added, since prayTextView exists only after
        // onCreateView; sizes are pixel dimensions applied as pixels, and any index other than 0,
        // 1 or 2 throws.
        if (!isAdded()) return;
        switch (fontIndex) {
            case 0:
                prayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.regular_font_size_small));
                break;
            case 1:
                prayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.regular_font_size_normal));
                break;
            case 2:
                prayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.regular_font_size_large));
                break;
            default:
                throw new IllegalStateException("Unknown font index: " + fontIndex);
        }
    }
}

/*
 * Binds each entry of a list of string-keyed maps to a three-line row of Japanese, Chinese and
 * English text. The caller supplies the data through setModels and a size step through
 * setFontIndex. Each getView call reuses or inflates a row and caches its text views in a
 * ViewHolder tag. It then sets text, padding, weight and size from the row position and the
 * current font index. Rows are always disabled, so highlighting comes only from the list's own
 * checked state.
 */
package com.milavia.fragments.gongyo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sgi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GongyoAdapter extends ArrayAdapter<HashMap<String, Object>> {

    /**
     * Obtained once from the context in the constructor and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Must be set through setModels before the adapter is attached, since getCount, getItem and
     * fillRowView read it directly; the list is held as given.
     */
    private ArrayList<HashMap<String, Object>> models;
    /**
     * Size step for all rows: 0 small, 1 normal, 2 large; starts at 1, and any other value makes
     * fillRowView throw IllegalStateException while binding.
     */
    private int fontIndex;

    public GongyoAdapter(Context context, int resource) {
        super(context, resource);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontIndex = 1;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Returns null instead of throwing once position reaches the size; the tab relies on that
        // null to detect that playback has passed the last row.
        if (position < models.size())
            return models.get(position);
        else
            return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so taps do nothing; the tab still marks the current row with
        // setItemChecked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view without a ViewHolder tag is handled as if there were no view, so a fresh
        // row is inflated instead of reusing it.
        if(convertView!=null)
            if((convertView.getTag())==null)
                return this.fillRowView(position, null, parent);
            else
                return this.fillRowView(position, convertView, parent);
        else
            return this.fillRowView(position, convertView, parent);
    }

    /**
     * Takes the holder from the tag when there is one and otherwise builds one, then writes all
     * per-row state, because a recycled row keeps whatever its previous position set.
     */
    private View fillRowView(int position, View convertView, ViewGroup parent)
    {
        HashMap<String, Object> model = models.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.gongyo, parent, false);
            holder = (ViewHolder) this.setAppropriateTag(convertView);
        }
        else
        {
            if (convertView.getTag() == null) {
                holder = (ViewHolder) this.setAppropriateTag(convertView);
            } else {
                holder = (GongyoAdapter.ViewHolder) convertView.getTag();
            }
        }

        // Text comes from the keys japanese, chinise and regular; a missing key gives null, which
        // TextView shows as empty, and a non-string value throws ClassCastException.
        holder.japanese.setText((String)model.get("japanese"));
        holder.chinese.setText((String)model.get("chinise"));
        holder.english.setText((String)model.get("regular"));

        //this is the part that makes some lines indented and bold
        if (position == 0 || position == 1 || position == 52 || position == 53) {
            // Positions 0, 1, 52 and 53 get even padding and bold text on all three lines; every
            // branch sets padding and all three typefaces so no style leaks from a recycled row.
            final int horizontal = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular);
            final int vertical = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_vertical);

            convertView.setPadding(horizontal, vertical, horizontal, vertical);

            holder.japanese.setTypeface(null, Typeface.BOLD);
            holder.chinese.setTypeface(null, Typeface.BOLD);
            holder.english.setTypeface(null, Typeface.BOLD);
        } else if (position > 33 && position < 52) {
            // Positions 34 through 51 get a wider left inset from gongyo_regular_shifted and only
            // the Chinese line bold; position 40, for example, lands here.
            final int shifted = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_shifted);
            final int vertical = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_vertical);
            final int regular = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular);

            convertView.setPadding(shifted, vertical, regular, vertical);

            holder.japanese.setTypeface(null, Typeface.NORMAL);
            holder.chinese.setTypeface(null, Typeface.BOLD);
            holder.english.setTypeface(null, Typeface.NORMAL);
        } else if (position > 52) {
            // Positions 54 and up take the same shifted layout; 52 and 53 never reach here because
            // the first branch catches them.
            final int shifted = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_shifted);
            final int vertical = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_vertical);
            final int regular = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular);

            convertView.setPadding(shifted, vertical, regular, vertical);

            holder.japanese.setTypeface(null, Typeface.NORMAL);
            holder.chinese.setTypeface(null, Typeface.BOLD);
            holder.english.setTypeface(null, Typeface.NORMAL);
        } else {
            // Remaining positions, 2 through 33, use even padding with only the Chinese line bold.
            final int horizontal = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular);
            final int vertical = this.getContext().getResources().getDimensionPixelSize(R.dimen.gongyo_regular_vertical);

            convertView.setPadding(horizontal, vertical, horizontal, vertical);

            holder.japanese.setTypeface(null, Typeface.NORMAL);
            holder.chinese.setTypeface(null, Typeface.BOLD);
            holder.english.setTypeface(null, Typeface.NORMAL);
        }

        final Context context = holder.japanese.getContext();
        final float japaneseSize;
        final float chineseSize;
        final float englishSize;
        // getDimension returns pixels already scaled for the screen, so the sizes are applied with
        // COMPLEX_UNIT_PX to avoid scaling them twice.
        switch (fontIndex) {
            case 0:
                japaneseSize = context.getResources().getDimension(R.dimen.gongyo_japanese_font_size_small);
                chineseSize = context.getResources().getDimension(R.dimen.gongyo_chinese_font_size_small);
                englishSize = context.getResources().getDimension(R.dimen.gongyo_english_font_size_small);
                break;
            case 1:
                japaneseSize = context.getResources().getDimension(R.dimen.gongyo_japanese_font_size_normal);
                chineseSize = context.getResources().getDimension(R.dimen.gongyo_chinese_font_size_normal);
                englishSize = context.getResources().getDimension(R.dimen.gongyo_english_font_size_normal);
                break;
            case 2:
                japaneseSize = context.getResources().getDimension(R.dimen.gongyo_japanese_font_size_large);
                chineseSize = context.getResources().getDimension(R.dimen.gongyo_chinese_font_size_large);
                englishSize = context.getResources().getDimension(R.dimen.gongyo_english_font_size_large);
                break;
            default:
                throw new IllegalStateException("Unknown font index: " + fontIndex);
        }
        holder.japanese.setTextSize(TypedValue.COMPLEX_UNIT_PX, japaneseSize);
        holder.chinese.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseSize);
        holder.english.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishSize);

        // Each bind gives the root view full width and content height, replacing whatever params
        // it had.
        holder.root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return convertView;
    }


    public ArrayList<HashMap<String, Object>> getModels() {
        return models;
    }

    public void setModels(ArrayList<HashMap<String, Object>> models) {
        this.models = models;
    }

    class ViewHolder {
        public View root;
        public TextView japanese;
        public TextView chinese;
        public TextView english;
    }

    /**
     * Looks up the four views once and stores them as the view's tag, so later binds of the same
     * view skip findViewById.
     */
    public Object setAppropriateTag(View convertView){
        GongyoAdapter.ViewHolder holder = new GongyoAdapter.ViewHolder();
        holder.root = convertView.findViewById(R.id.root);
        holder.japanese = convertView.findViewById(R.id.japanese);
        holder.chinese = convertView.findViewById(R.id.chinese);
        holder.english = convertView.findViewById(R.id.english);
        convertView.setTag(holder);
        return holder;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
        // Rebinds the rows already shown, so a size change appears at once.
        notifyDataSetChanged();
    }
}

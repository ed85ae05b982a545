package com.milavia.fragments.campaigns;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sgi.R;

/**
 * Supplies one pager page per string resource, each a text item inflated into the container; the
 * inflated view itself serves as the page key, matched by identity in isViewFromObject and removed
 * again in destroyItem.
 */
public class ViewPagerSliderAdapter extends PagerAdapter {

  private int[] mResources;
  private Context mContext;

  public ViewPagerSliderAdapter(Context context, int[] resources) {
    mContext = context;
    mResources = resources;
  }

  @Override
  public int getCount() {
    return mResources.length;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    View layout = inflater.inflate(R.layout.text_slider_pager_item,
        container, false);

    TextView tv = layout.findViewById(R.id.tv_pager_item);
    // The array holds string resource ids, so setText looks up the text.
    tv.setText(mResources[position]);

    container.addView(layout);
    return layout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object){
    // Removes the same view that instantiateItem added and returned.
    container.removeView((LinearLayout)object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}

/*
 * Feeds effect thumbnails to an AdapterView. Every row shows the same drawable, previewed through
 * a different ImageFilters preset chosen by row position. The row count comes from the list passed
 * in, but its values are never read. The row stored by setSelectedPosition gets one border
 * drawable and every other row gets another.
 */
package smart.tool.app.photovideomakerwithmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.activity.ImageFilters;

public class EffectAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Only its size is used, as the row count.
     */
    ArrayList<Integer> effects = new ArrayList<>();
    int screenWidth;
    /**
     * Starts at 0, so the first row is bordered as selected until this is set.
     */
    int selectedPosition;

    static class EffectViewHolder {
        LinearLayout container;
        ImageView thumb;
    }

    public EffectAdapter(Activity act, ArrayList<Integer> previewdata) {
        this.activity = act;
        this.effects = previewdata;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the value and returns it. The border moves the next time rows are redrawn, for
     * example after notifyDataSetChanged.
     */
    public int setSelectedPosition(int position) {
        this.selectedPosition = position;
        return position;
    }

    public int getCount() {
        return this.effects.size();
    }

    /**
     * Returns the boxed position, not the list element.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectViewHolder ViewHolder = null;
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        // Inflates once per new row and keeps the views in a tag holder; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_effect, parent, false);
            ViewHolder = new EffectViewHolder();
            ViewHolder.thumb = (ImageView) convertView.findViewById(R.id.effect_thumb);
            ViewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_effect);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (EffectViewHolder) convertView.getTag();
        }
        // Resets the image on each bind, because a recycled view may arrive from any row.
        ViewHolder.thumb.setImageResource(R.drawable.effect_thumb);
        // Both branches set a background, so a recycled row never keeps its previous border.
        if (this.selectedPosition == position) {
            ViewHolder.container.setBackgroundResource(R.drawable.border_1);

        } else {
            ViewHolder.container.setBackgroundResource(R.drawable.border_2);
        }

        // Each position previews a different color filter on the thumbnail.
        if (position == 0) {
            // Applying the identity matrix instead of leaving the view alone also overwrites a
            // filter left on a recycled view.
            ImageFilters.applyOriginal(ViewHolder.thumb);
        } else if (position == 1) {
            ImageFilters.applyGrayscale(ViewHolder.thumb);
        } else if (position == 2) {
            ImageFilters.applyTintedGray(ViewHolder.thumb);
        } else if (position == 3) {
            ImageFilters.applyFadeAlpha(ViewHolder.thumb);
        } else if (position == 4) {
            ImageFilters.applyHighContrast(ViewHolder.thumb);
        } else if (position == 5) {
            ImageFilters.applyMediumContrast(ViewHolder.thumb);
        } else if (position == 6) {
            ImageFilters.applyBrighten(ViewHolder.thumb);
        } else if (position == 7) {
            ImageFilters.applyBoost(ViewHolder.thumb);
        } else if (position == 8) {
            ImageFilters.applyFade(ViewHolder.thumb);
        } else if (position == 9) {
            ImageFilters.applyWarmFade(ViewHolder.thumb);
        } else if (position == 10) {
            ImageFilters.applyWarmFadeGray(ViewHolder.thumb);
        } else if (position == 11) {
            ImageFilters.applyVintageG(ViewHolder.thumb);
        } else if (position == 12) {
            ImageFilters.applyCoolFade(ViewHolder.thumb);
        } else if (position == 13) {
            ImageFilters.applyVintageF(ViewHolder.thumb);
        } else if (position == 14) {
            ImageFilters.applyVintageA(ViewHolder.thumb);
        } else if (position == 15) {
            ImageFilters.applyVintageB(ViewHolder.thumb);
        } else if (position == 16) {
            ImageFilters.applyVintageC(ViewHolder.thumb);
        } else if (position == 17) {
            ImageFilters.applyVintageD(ViewHolder.thumb);
        } else if (position == 18) {
            ImageFilters.applyVintageE(ViewHolder.thumb);
        }
        System.gc();
        // Rows past 18 get no setColorFilter call, so a recycled thumbnail keeps the filter of the
        // row it last showed.
        return convertView;
    }
}

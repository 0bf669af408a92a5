/*
 * Lists font choices by rendering each row's label in the typeface loaded from the asset path at
 * that index of the given array.
 */
package smart.tool.app.photovideomakerwithmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import smart.tool.app.photovideomakerwithmusic.R;

public class FontStyleAdapter extends BaseAdapter {
    private final String[] fonts;
    private Context context;

    public FontStyleAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object and a constant id, so callers must work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The context must be an Activity; any other Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_fontstyle, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads the typeface from assets on every bind, so a recycled row always gets its own
        // font. Only the typeface changes; the text comes from the layout.
        viewHolder.typeface = Typeface.createFromAsset(context.getAssets(), fonts[position]);
        viewHolder.label.setTypeface(viewHolder.typeface);
        return convertView;
    }

    static class ViewHolder {
        Typeface typeface;
        TextView label;
    }

}

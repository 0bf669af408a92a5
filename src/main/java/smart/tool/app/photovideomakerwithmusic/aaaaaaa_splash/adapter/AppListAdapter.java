/*
 * Binds a list of AppItem entries to list rows, using the exit-mode row layout or the splash-mode
 * row layout depending on the flag given at construction. getView inflates a row only when no
 * recycled view is passed in and caches its child views in a ViewHolder stored as the row's tag.
 * On every call it then fills in the app name and has Glide load the icon asynchronously.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;

public class AppListAdapter extends BaseAdapter
{
    private Activity activity;
    /**
     * Static, so it is shared by every adapter instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;
    ArrayList<AppItem> items = new ArrayList<>();
    int screenWidth;
    /**
     * Fixed at construction, so every row this adapter creates or recycles uses the same layout.
     */
    boolean exitMode;
    public AppListAdapter(Activity activity, ArrayList<AppItem> items, boolean exitMode) {
        this.activity = activity;
        this.items = items;
        this.exitMode = exitMode;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {

        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        final ViewHolder holder;


        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;

        // Only fresh rows are inflated and given a holder, so the findViewById lookups run once
        // per row view; a recycled convertView already carries its holder as a tag.
        if(convertView==null)
        {
            if(exitMode){
                vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit, parent, false);
            }else{
                vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_splash, parent, false);
            }

            holder = new ViewHolder();

            holder.logo = (ImageView) vi.findViewById(R.id.imglogo);
            holder.nameView = (TextView) vi.findViewById(R.id.txtname);
            holder.installView = (TextView) vi.findViewById(R.id.txtInstall);
            // The blink animation is attached only when the row is inflated, so a recycled row
            // keeps the animation it got at creation.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();


        // Name and icon are set again on every call because a recycled row still shows the data of
        // its previous position.
        holder.nameView.setText(items.get(position).getName());

        // Glide shows the launcher icon until the remote icon arrives, then cross-fades it in,
        // center-cropped to the ImageView.
        Glide.with(activity).load(items.get(position).getIconLink()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.logo);

        System.gc();


        return vi;
    }

    static class ViewHolder{
        ImageView logo;
        TextView nameView;
        TextView installView;
    }

}

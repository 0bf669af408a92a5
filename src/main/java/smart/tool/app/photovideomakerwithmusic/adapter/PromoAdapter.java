/*
 * Shows AppItem entries in a RecyclerView as cards with a name and a Glide-loaded icon. Tapping a
 * card opens the item's link through an ACTION_VIEW intent. The public create and bind methods do
 * the work, and the overridden RecyclerView callbacks just delegate to them.
 */
package smart.tool.app.photovideomakerwithmusic.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.model.AppItem;

public class PromoAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AppItem> items = new ArrayList<>();
    /**
     * Holds the view from the most recent inflate; each create overwrites it.
     */
    View currentView;


    class PromoViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView logo;
        TextView title;

        public PromoViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.txtname);
            this.logo = (ImageView) itemView.findViewById(R.id.imglogo);
            this.card = (CardView) itemView.findViewById(R.id.cardview);
            // The listener is set once per holder and looks up the item at click time through
            // getAdapterPosition, so a recycled card opens the entry it currently shows.
            this.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PromoAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PromoAdapter.this.items.get(PromoViewHolder.this.getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        // Reached when no installed app can handle the link's Uri.
                        Toast.makeText(PromoAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public PromoAdapter(Context c, ArrayList<AppItem> list) {
        this.context = c;
        this.items = list;
        this.inflater = LayoutInflater.from(c);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void
    bindPromoViewHolder(PromoViewHolder holder, int position) {
        holder.title.setText(this.items.get(position).getName());
        // Loads the icon as a bitmap, center-cropped, and shows the launcher icon until loading
        // finishes.
        Glide.with(this.context).load(this.items.get(position).getIconLink()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.logo);
    }

    public PromoViewHolder createPromoViewHolder(ViewGroup parent, int viewType) {
        this.currentView = this.inflater.inflate(R.layout.play_responce, parent, false);
        return new PromoViewHolder(this.currentView);
    }

    @Override
    public void
     onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
         // The cast holds because onCreateViewHolder only creates PromoViewHolder instances.
         bindPromoViewHolder((PromoViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPromoViewHolder(parent, viewType);
    }
}

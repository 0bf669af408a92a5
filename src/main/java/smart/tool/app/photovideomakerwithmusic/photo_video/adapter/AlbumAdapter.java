/*
 * Shows one row per photo album from AppConfig.allAlbums, sorted by album id ignoring case, with
 * the album's first image as thumbnail and its folder name as title. The constructor copies the
 * map, sorts the ids and marks the first id as the selected album on its AppConfig; binding reads
 * each album's images back through that AppConfig by id. A row click stores the new selected
 * album, passes that album's first image to the ItemClickListener and rebinds every row so the
 * checkbox follows the selection.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

public class AlbumAdapter extends RecyclerView.Adapter {
	private ItemClickListener<Object> itemClickListener;
	private LayoutInflater inflater;
	private AppConfig state = new AppConfig();

	/**
	 * Private copy of the album map taken once in the constructor; albums added to
	 * AppConfig.allAlbums later do not appear until a new adapter is built.
	 */
	private HashMap<String, ArrayList<ImageData>> albumsById = new HashMap<>();
	private ArrayList<String> albumIds = new ArrayList<>();
	RequestManager imageLoader;

	public AlbumAdapter(Context c) {
		this.state = new AppConfig();
		albumsById.putAll(AppConfig.allAlbums);
		albumIds = new ArrayList<>(albumsById.keySet());
		Log.i("jj", "AlbumAdapterById: " + albumIds.size());
		imageLoader = Glide.with(c);
		// Case-insensitive order: ids "Beta" and "alpha" come out as "alpha", "Beta", where a
		// plain compareTo would put "Beta" first because uppercase letters sort before lowercase.
		Collections.sort(albumIds, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {
				return first.compareToIgnoreCase(second);
			}
		});
		// Needs at least one album: with an empty map, get(0) throws IndexOutOfBoundsException and
		// the adapter cannot be built.
		state.setSelectedAlbum(albumIds.get(0));
		inflater = LayoutInflater.from(c);
	}
	@Override
	public int getItemCount() {
		return albumIds.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((AlbumViewHolder) holder, position);
	}
	public AlbumViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.items, parent, false);
		AlbumViewHolder vh = new AlbumViewHolder(view);
		return vh;
	}

	public void bindViewHolder(AlbumViewHolder holder, int position) {
		final String albumId = getAlbumId(position);
		// Each album must hold at least one image, since index 0 supplies both the title and the
		// thumbnail.
		final ImageData image = state.getImagesByAlbum(albumId).get(0);
		// A TextView only runs a marquee ellipsis while selected, so this lets a long folder name
		// scroll if the layout asks for marquee.
		holder.title.setSelected(true);
		holder.title.setText(image.folderName);

		imageLoader.load(image.imagePath)
			.into(holder.thumbnail);

		// Checked state is recomputed on every bind, so a recycled holder never keeps the previous
		// row's checkmark.
		holder.checkBox.setChecked(albumId.equals(state.getSelectedAlbum()));
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state.setSelectedAlbum(albumId);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, image);
				}
				// Full rebind rather than a single-row update, because the previously checked row
				// also has to clear its checkbox.
				notifyDataSetChanged();
			}
		});
	}
	public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	public String getAlbumId(int position) {
		return albumIds.get(position);
	}

	public class AlbumViewHolder extends RecyclerView.ViewHolder {
		View root;

		CheckBox checkBox;
		ImageView thumbnail;
		TextView title;
		private View clickArea;

		public AlbumViewHolder(View itemView) {
			super(itemView);
			this.root = itemView;

			checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
			thumbnail = (ImageView) itemView.findViewById(R.id.imageView1);
			title = (TextView) itemView.findViewById(R.id.textView1);
			clickArea = itemView.findViewById(R.id.clickableView);
		}
	}
}

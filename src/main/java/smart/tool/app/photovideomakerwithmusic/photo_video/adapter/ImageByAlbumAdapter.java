/*
 * Shows the images of the album currently selected on its AppConfig as a grid, each cell with a
 * thumbnail and how many times that image has been picked. Count and items are looked up by the
 * selected album on every call, so changing the selected album and calling a notify method is
 * enough to switch the grid. A click on a loaded thumbnail adds the image to the selection through
 * AppConfig, redraws that cell and forwards the image to the ItemClickListener.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

public class ImageByAlbumAdapter extends RecyclerView.Adapter {
	private ItemClickListener<Object> itemClickListener;
	private LayoutInflater inflater;

	private AppConfig state = new AppConfig();
	private RequestManager imageLoader;
	private final String albumName;

	public ImageByAlbumAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		imageLoader = Glide.with(c);
		this.albumName = AppConfig.selectedAlbumName;
		Log.i("jj", "ImageByAlbumAdapter: " + albumName);
	}
	@Override
	public int getItemCount() {
		// Reads the selected album at call time rather than caching it, so the count stays in step
		// with getItem.
		return state.getImagesByAlbum(state.getSelectedAlbum()).size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ImageViewHolder) holder, position);
	}
	public ImageViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.items_by_folder, parent, false);
		ImageViewHolder vh = new ImageViewHolder(view);
		return vh;
	}

	public void bindViewHolder(final ImageViewHolder holder, final int position) {
		final ImageData image = getItem(position);

		holder.countText.setSelected(true);
		// Zero shows an empty label; otherwise the count is zero-padded to two digits, so 3 shows
		// "03" and 12 shows "12".
		holder.countText.setText(image.selectionCount == 0 ? "" : String.format("%02d", image.selectionCount));
		imageLoader.load(image.imagePath)
			.into(holder.thumbnail);

		// ARGB colour: black at alpha 0x50 (about 31% opaque) behind a non-zero count, fully
		// transparent otherwise.
		holder.countText.setBackgroundColor(image.selectionCount != 0 ? 0x50000000 : 0x00000000);
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null drawable means Glide has not put a bitmap in this cell, because it is
				// still loading or failed to decode, so the image is not added.
				if (holder.thumbnail.getDrawable() == null) {
					Toast.makeText(state, "Image currpted or not support.", Toast.LENGTH_LONG).show();
				} else {
					state.addSelectedImage(image);
					// Rebinds only this cell, which rereads image.selectionCount for the label and
					// its background.
					notifyItemChanged(position);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(view, image);
					}
				}
			}
		});
	}
	public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ImageData getItem(int position) {
		Log.i("jj", "getItem: ImageAdapter "+state.getSelectedAlbum()+"pos"+position);
		// Index into the selected album's list; a position at or past its size throws
		// IndexOutOfBoundsException.
		return state.getImagesByAlbum(state.getSelectedAlbum()).get(position);
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder {
		View root;

		ImageView thumbnail;
		TextView countText;
		View clickArea;

		public ImageViewHolder(View itemView) {
			super(itemView);
			this.root = itemView;

			thumbnail = (ImageView) itemView.findViewById(R.id.imageView1);
			countText = (TextView) itemView.findViewById(R.id.textView1);
			this.clickArea = itemView.findViewById(R.id.clickableView);
		}
	}
}

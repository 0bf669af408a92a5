/*
 * Shows the selected images as a grid with remove and edit buttons on each cell, in an order that
 * swapItems can change. Every position maps straight to state.getSelectedImages(); swapItems
 * reorders that list in place and tells the RecyclerView about the move. Removing sets
 * AppConfig.imagesChanged, pulls AppConfig.currentImagePosition back and rebinds everything.
 * Editing hands the cell position to the EditListener given at construction.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

public class SelectedItemAdapter extends RecyclerView.Adapter {
	private ItemClickListener<Object> itemClickListener;
	private EditListener editListener;
	private LayoutInflater inflater;
	private AppConfig state = new AppConfig();
	private RequestManager imageLoader;
	final int TYPE_PLACEHOLDER = 1;
	final int TYPE_ITEM = 0;
	/**
	 * Receives edit clicks, with the adapter position of the cell whose edit button was pressed.
	 */
	public interface EditListener {
		public void onEdit(int position);
	}
	/**
	 * editListener is called on every edit click without a null check, so it must not be null.
	 */
	public SelectedItemAdapter(Context c, EditListener editListener) {
		inflater = LayoutInflater.from(c);
		imageLoader = Glide.with(c);
		this.editListener=editListener;
	}
	@Override
	public int getItemCount() {
		return state.getSelectedImages().size();
	}
	public SelectedItemAdapter.SelectedItemViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
		SelectedItemAdapter.SelectedItemViewHolder vh = new SelectedItemAdapter.SelectedItemViewHolder(view);
		// getItemViewType is not overridden, so the default returns 0, which is TYPE_ITEM, and
		// this branch always makes the cell visible.
		if (getItemViewType(type) == TYPE_PLACEHOLDER) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return vh;
	}
	public void bindViewHolder(SelectedItemViewHolder holder, final int position) {
		holder.root.setVisibility(View.VISIBLE);
		final ImageData image = getItem(position);
		imageLoader.load(image.imagePath)
			.into(holder.thumbnail);

		// Remove is hidden when only one or two images remain, so this button cannot take the list
		// below two.
		if (getItemCount() <= 2) {
			holder.removeButton.setVisibility(View.GONE);
		} else {
			holder.removeButton.setVisibility(View.VISIBLE);
		}
		// One-based label, though the holder constructor makes the label invisible.
		holder.numberText.setText(String.valueOf(position + 1));
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the current position at or before the slot ahead of the removed one:
				// current 5 with position 2 removed becomes 1, and removing position 0 gives 0.
				AppConfig.currentImagePosition = Math.min(AppConfig.currentImagePosition, Math.max(0, position - 1));
				AppConfig.imagesChanged = true;
				state.removeSelectedImage(position);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, image);
				}
				// Full rebind because later cells shift down and need their captured positions
				// refreshed.
				notifyDataSetChanged();
			}
		});
		holder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; after swapItems a cell keeps its old
				// position until it is rebound.
				editListener.onEdit(position);
			}
		});
	}
	@Override
	public SelectedItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}
	public class SelectedItemViewHolder extends RecyclerView.ViewHolder {
		View root;
		private ImageView thumbnail;
		private TextView numberText;
		private ImageView removeButton;
		private ImageView editButton;

		public SelectedItemViewHolder(View itemView) {
			super(itemView);
			this.root = itemView;
			numberText = (TextView) itemView.findViewById(R.id.textNumber);
			numberText.setVisibility(View.INVISIBLE);
			thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
			removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
			editButton = (ImageView) itemView.findViewById(R.id.ivEdit);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((SelectedItemViewHolder) holder, position);
	}
	/**
	 * Swaps two entries of the selection list and animates the move; being synchronized on the
	 * adapter, two swaps cannot interleave on the list.
	 */
	public synchronized void swapItems(int pos1, int pos2) {
		Collections.swap(state.getSelectedImages(), pos1, pos2);
		notifyItemMoved(pos1, pos2);
	}
	public ImageData getItem(int position) {
		ArrayList<ImageData> list = state.getSelectedImages();

		// Out-of-range positions get an empty ImageData instead of throwing.
		if (list.size() <= position) {
			return new ImageData();
		}
		return list.get(position);
	}
}

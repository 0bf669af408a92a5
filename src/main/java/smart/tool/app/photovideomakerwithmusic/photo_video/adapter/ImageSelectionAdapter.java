/*
 * Shows the currently selected images in a grid with a remove button on each, padded with
 * invisible placeholder cells unless showAll is set. Item count and view type both derive from
 * state.getSelectedImages(), and getItem falls back to an empty ImageData for placeholder
 * positions so binding never indexes past the list. When the activity was opened from preview and
 * three or fewer images are selected, remove buttons are hidden. A removal updates the list, moves
 * AppConfig.currentImagePosition back if needed, notifies the listener and rebinds the whole grid.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.activity.ImageSelectionActivity;
import smart.tool.app.photovideomakerwithmusic.photo_video.model.ImageData;

public class ImageSelectionAdapter extends RecyclerView.Adapter {
	final int TYPE_PLACEHOLDER = 1;
	final int TYPE_ITEM = 0;
	ImageSelectionActivity activity;
	private ItemClickListener<Object> itemClickListener;
	private AppConfig state = new AppConfig();
	private LayoutInflater inflater;
	private RequestManager imageLoader;
	/**
	 * When false, getItemCount and getItemViewType add 20 placeholder slots after the real images;
	 * when true, only real images are counted.
	 */
	public boolean showAll = false;

	public ImageSelectionAdapter(ImageSelectionActivity activity) {
		this.activity = activity;
		this.state = new AppConfig();
		inflater = LayoutInflater.from(activity);
		imageLoader = Glide.with(activity);
	}

	private boolean hasMinimumImages() {
		// True only in the from-preview flow with at most three images: three selected gives true,
		// four gives false, and outside that flow it is always false.
		return state.getSelectedImages().size() <= 3 && activity.isFromPreview;
	}

	@Override
	public int getItemCount() {
		ArrayList<ImageData> list = state.getSelectedImages();
		if (showAll) {
			return list.size();
		} else {
			// Example: 5 selected images give 25 items, with positions 5 through 24 as
			// placeholders.
			return list.size() + 20;
		}
	}
	public ImageSelectionViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
		ImageSelectionViewHolder vh = new ImageSelectionViewHolder(view);
		if (getItemViewType(type) == TYPE_PLACEHOLDER) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return vh;
	}

	public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void bindViewHolder(ImageSelectionViewHolder holder, final int position) {
		// Placeholders return before getItem, so they never load an image or get a click handler;
		// visibility is set both ways because holders are recycled between real and placeholder
		// positions.
		if (getItemViewType(position) == TYPE_PLACEHOLDER) {
			holder.root.setVisibility(View.INVISIBLE);
			return;
		} else {
			holder.root.setVisibility(View.VISIBLE);
		}
		final ImageData image = getItem(position);
		imageLoader.load(image.imagePath)
			.into(holder.thumbnail);

		if (hasMinimumImages()) {
			holder.removeButton.setVisibility(View.GONE);
		} else {
			holder.removeButton.setVisibility(View.VISIBLE);
		}
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int removedImageIndex = state.getSelectedImages().indexOf(image);
				if (activity.isFromPreview) {
					// Keeps the current position no further than the slot before the removed one:
					// current 7 with position 4 removed becomes 3, and removing position 0 gives
					// 0.
					AppConfig.currentImagePosition = Math.min(AppConfig.currentImagePosition, Math.max(0, position - 1));
				}
				// Removes by the bound position, which stays correct because notifyDataSetChanged
				// below rebinds every cell after each removal.
				state.removeSelectedImage(position);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, image);
				}

				// Checked after the removal, so the warning appears on the removal that brings the
				// count down to three.
				if (hasMinimumImages()) {
					Toast.makeText(activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
				}
				// Full rebind: every later cell shifts down one position, and the remove buttons
				// depend on the new count.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);
		if (showAll) {
			return TYPE_ITEM;
		} else {
			// Positions at or beyond the real list size are placeholders.
			if (position >= state.getSelectedImages().size()) {
				return TYPE_PLACEHOLDER;
			} else {
				return TYPE_ITEM;
			}
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ImageSelectionViewHolder) holder, position);
	}
	public ImageData getItem(int position) {
		ArrayList<ImageData> list = state.getSelectedImages();
		// Positions at or past the list size get a fresh empty ImageData instead of throwing.
		if (list.size() <= position) {
			return new ImageData();
		}
		return list.get(position);
	}
	public class ImageSelectionViewHolder extends RecyclerView.ViewHolder {
		View root;
		private ImageView thumbnail;
		private ImageView removeButton;
		private View clickArea;
		private ImageView editButton;

		public ImageSelectionViewHolder(View itemView) {
			super(itemView);
			this.root = itemView;
			thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
			removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
			clickArea = itemView.findViewById(R.id.clickableView);
			editButton = (ImageView) root.findViewById(R.id.ivEdit);
			// The edit action is not offered in this grid.
			editButton.setVisibility(View.GONE);
		}
	}
}

/*
 * Offers a choice of overlay frame drawables for the video preview, plus a first entry of -1 that
 * writes no frame file. The activity's getFrame and setFrame hold the chosen drawable id; this
 * adapter tracks only the selected row so it can refresh its checkbox. Picking a real frame
 * replaces FileUtils.FRAME_FILE with that drawable scaled to the video size and saved as PNG.
 * Picking the -1 entry neither writes nor deletes the file.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.FileOutputStream;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.activity.VideoPreviewActivity;
import smart.tool.app.photovideomakerwithmusic.photo_video.util.BitmapFilter;

public class ThemeAdapter extends RecyclerView.Adapter {

	/**
	 * Index 0 holds -1, which the click handler checks to skip the file work; the rest are frame
	 * resource ids, 20 entries in all.
	 */
	private int[] themeDrawables = {
			-1
			,R.drawable.f_1
			,R.drawable.f_2
			,R.drawable.f_3
			,R.drawable.f_4
			,R.drawable.f_5
			,R.drawable.f_6
			,R.drawable.f_7
			,R.drawable.f_8
			,R.drawable.f_9
			,R.drawable.f_10
			,R.drawable.f_11
			,R.drawable.f_12
			,R.drawable.f_13
			,R.drawable.f_14
			,R.drawable.f_15
			,R.drawable.f_16
			,R.drawable.f_17
			,R.drawable.f_18
			,R.drawable.f_19};
	VideoPreviewActivity activity;
	/**
	 * Row last picked in this adapter; starts at 0, the -1 entry, and is used only to redraw the
	 * old row when another is picked.
	 */
	int selectedPosition = 0;
	private AppConfig state ;
	private RequestManager imageLoader;
	private LayoutInflater inflater;

	public ThemeAdapter(VideoPreviewActivity activity) {
		this.activity = activity;
		state = new AppConfig();
		inflater = LayoutInflater.from(activity);
		imageLoader = Glide.with(activity);
	}
	@Override
	public int getItemCount() {
		return themeDrawables.length;
	}

	public ThemeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.movie_theme_items, parent, false);
		ThemeViewHolder vh = new ThemeViewHolder(view);
		return vh;
	}
	public class ThemeViewHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		private ImageView thumbnail;
		private TextView nameText;
		private View root;
		private View clickArea;

		public ThemeViewHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
			thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
			nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
			clickArea = itemView.findViewById(R.id.clickableView);
			this.root = itemView;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ThemeViewHolder) holder, position);
	}

	public void bindViewHolder(final ThemeViewHolder holder, final int position) {
		final int drawable = getThemeDrawable(position);
		holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(activity).load(Integer.valueOf(drawable)).into(holder.thumbnail);
		// Checkbox follows the activity's current frame, compared by drawable id rather than by
		// selectedPosition.
		holder.checkBox.setChecked(drawable == activity.getFrame());
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawable != activity.getFrame()) {
					activity.setFrame(drawable);
					// The old row is notified before selectedPosition is updated, so both the old
					// and the new row redraw their checkboxes.
					notifyItemChanged(selectedPosition);
					notifyItemChanged(position);
					selectedPosition = position;
					if (drawable != -1) {
						// The old frame file is removed first, so if decoding or writing fails no
						// earlier frame is left behind; the exception is caught and the frame
						// stays set on the activity.
						FileUtils.delete(FileUtils.FRAME_FILE);
						try {
							Bitmap bitmap ;
							// Scales the drawable to AppConfig.videoWidth by AppConfig.videoHeight
							// and saves it as PNG to FileUtils.FRAME_FILE. PNG is lossless, so the
							// quality value 100 has no effect.
							bitmap = BitmapFilter.resize(BitmapFactory.decodeResource(activity.getResources(), drawable),AppConfig.videoWidth, AppConfig.videoHeight);
							// try-with-resources closes the stream even when compress or flush
							// throws.
							try (FileOutputStream out = new FileOutputStream(FileUtils.FRAME_FILE)) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
							}
							// Frees the scaled bitmap's pixels right after writing, since it is
							// not kept.
							bitmap.recycle();
							System.gc();
						}
						catch (Exception e) {
						}
					}
				}
			}
		});
	}

	public  int getThemeDrawable(int i){
		// Indices outside 0 to 19 throw ArrayIndexOutOfBoundsException.
		return themeDrawables[i];
	}
}

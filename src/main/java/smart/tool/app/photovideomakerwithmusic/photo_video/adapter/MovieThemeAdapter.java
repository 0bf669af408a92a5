/*
 * Lists every MovieTheme value with its thumbnail and name, and checks the one in
 * state.selectedTheme. Picking a different theme deletes the old theme's frames on a background
 * thread and clears the generated images. It then stores the new theme, resets the preview
 * activity and starts ImageCreatorService with the new theme so frames are built again. The frame
 * deletion runs alongside the service start, and nothing here waits for it to finish.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

import smart.tool.app.photovideomakerwithmusic.AppConfig;
import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.activity.VideoPreviewActivity;
import smart.tool.app.photovideomakerwithmusic.photo_video.services.ImageCreatorService;
import smart.tool.app.photovideomakerwithmusic.photo_video.theme.MovieTheme;

public class MovieThemeAdapter extends RecyclerView.Adapter {

	private ArrayList<MovieTheme> themes;
	private LayoutInflater inflater;
	private VideoPreviewActivity activity;
	private AppConfig state = new AppConfig();

	/**
	 * Runs FileUtils.deleteThemeFrames on a new thread for each call, so the click handler returns
	 * without waiting.
	 */
	private void executeCommand(final String command) {
		new Thread() {
			public void run() {
				FileUtils.deleteThemeFrames(command);
			}
		}.start();
	}

	public MovieThemeAdapter(VideoPreviewActivity activity1) {
		this.activity = activity1;
		// Theme list in enum declaration order, so getItemCount equals the number of enum values.
		this.themes = new ArrayList<>(Arrays.asList(MovieTheme.values()));
		inflater = LayoutInflater.from(activity1);
		this.state = new AppConfig();
	}
	@Override
	public int getItemCount() {
		return themes.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
		return inflateViewHolder(viewGroup, i2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((MovieThemeViewHolder) holder, position);
	}

	public MovieThemeViewHolder inflateViewHolder(ViewGroup parent, int type) {
		View view = inflater.inflate(R.layout.movie_theme_items, parent, false);
		MovieThemeViewHolder vh = new MovieThemeViewHolder(view);
		return vh;
	}

	public void bindViewHolder(MovieThemeViewHolder holder, final int position) {
		MovieTheme theme = themes.get(position);
		// The thumbnail is a drawable resource id, passed to Glide as an Integer so it loads as a
		// resource rather than as a path.
		Glide.with(activity).load(Integer.valueOf(theme.getThemeDrawable())).into(holder.thumbnail);
		holder.nameText.setText(theme.toString());
		// Compared by identity, which is enough for enum constants.
		holder.checkBox.setChecked(theme == state.selectedTheme);
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the theme that is already selected does nothing, so no frames are
				// deleted or rebuilt.
				if (themes.get(position) != state.selectedTheme) {
					// Must run before selectedTheme is overwritten, since the old theme's name is
					// what deleteThemeFrames receives.
					executeCommand(state.selectedTheme.toString());
					// Frames generated for the previous theme are dropped before the new
					// generation starts.
					state.generatedImages.clear();
					state.selectedTheme = themes.get(position);
					// Saves the theme name through the activity; the value read back from
					// getCurrentTheme is what the service receives below.
					state.setCurrentTheme(activity, state.selectedTheme.toString());

					activity.reset();
					Log.i("jj", "onClick: MovieThemeAdapter "+state.getCurrentTheme(activity));
					// Starts frame generation for the new theme, which the service reads from the
					// "selected_theme" extra.
					Intent intent = new Intent(activity, ImageCreatorService.class);
					intent.putExtra("selected_theme", state.getCurrentTheme(activity));
					activity.startService(intent);
					// Full rebind so the previously checked theme is unchecked as well.
					notifyDataSetChanged();
				}
			}
		});
	}

	public class MovieThemeViewHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		private ImageView thumbnail;
		private TextView nameText;
		private View root;
		private View clickArea;

		public MovieThemeViewHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
			thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
			nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
			clickArea = itemView.findViewById(R.id.clickableView);
			this.root = itemView;
		}
	}
}

/*
 * Callback that adapters call with the clicked view and that row's item.
 */
package smart.tool.app.photovideomakerwithmusic.photo_video.adapter;

import android.view.View;

public interface ItemClickListener<T> {
	public void onItemClick(View view, T data);
}

/*
 * Lists video files by path in a RecyclerView, each row with the file name and a Glide-loaded
 * thumbnail. Tapping the thumbnail or the play icon passes the row position to
 * OnVideoActionListener. The overflow icon opens a popup with view, share and delete actions. The
 * overflow click stores its row in selectedPosition, and the menu handler reads that value when
 * the user picks an item. Share runs a media scan to get a content Uri before sending. Delete asks
 * for confirmation, removes the file and its path, then refreshes the rows.
 */
package smart.tool.app.photovideomakerwithmusic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.util.VideoScanner;

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself is stored, so deleting an entry here also removes it from the list
     * the caller holds.
     */
    private List<String> videoPaths;
    private Context context;
    private OnVideoActionListener listener;
    /**
     * Written by the overflow click and read later by the menu and delete handlers, which run
     * after that click.
     */
    private int selectedPosition;

    class VideoMenuListener implements PopupMenu.OnMenuItemClickListener {
        public VideoMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_view:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // View reads the path from VideoScanner.videoPaths at the selected index and
                    // opens it as a file Uri with the generic video type.
                    intent.setDataAndType(Uri.fromFile(new File(VideoScanner.videoPaths.get(VideoListAdapter.this.selectedPosition))), "video/*");
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    VideoListAdapter.this.context.startActivity(intent);
                    return true;
                case R.id.action_share:
                    // Share takes the path from this adapter's own list.
                    String path = VideoListAdapter.this.videoPaths.get(VideoListAdapter.this.selectedPosition);
                    VideoListAdapter.this.shareVideo("Share Video", path);
                    return true;
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoListAdapter.this.context);
                    builder.setMessage("Are you sure to delete ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("DELETE", new
                            DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The path is read when DELETE is pressed, using the row stored by the
                            // overflow click that opened the menu.
                            String selectedFile = VideoListAdapter.this.videoPaths.get(VideoListAdapter.this.selectedPosition);
                            File file = new File(selectedFile);

                            // The row goes once its file is gone, deleted now or before; a file that
                            // fails to delete keeps its row.
                            if (!file.exists() || file.delete()) {
                                // Removal is by value, so if paths repeat, only the first equal
                                // entry goes.
                                VideoListAdapter.this.videoPaths.remove(selectedFile);
                            }
                            // A full refresh rebinds every row, so the click listeners capture
                            // positions that match the shortened list.
                            VideoListAdapter.this.notifyDataSetChanged();
                            // The empty check reads VideoScanner.videoPaths, not this adapter's
                            // list.
                            if (VideoScanner.videoPaths.size() == 0) {
                                Toast.makeText(VideoListAdapter.this.context, "No Video Found..", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    builder.setNegativeButton("CANCEL", new
                            DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                    return true;
                default:
                    return false;
            }
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public ImageView overflow;
        public ImageView playPause;

        public VideoViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            playPause = (ImageView) view.findViewById(R.id.playpause);
        }
    }

    public VideoListAdapter(Context context, ArrayList<String> videoPaths, OnVideoActionListener listener) {
        this.context = context;
        this.videoPaths = videoPaths;
        this.listener = listener;
    }

    private void showPopupMenu(View view) {
        // Wraps the context in a theme so the popup takes its style from that resource.
        Context wrapper = new ContextThemeWrapper(context, R.style.MyPopupMenu11);
        PopupMenu popup = new PopupMenu(wrapper, view);
        popup.getMenuInflater().inflate(R.menu.main_album, popup.getMenu());
        // Each popup gets a new listener, and all of them read the shared selectedPosition.
        popup.setOnMenuItemClickListener(new VideoMenuListener());
        popup.show();
    }

    @Override
    public int getItemCount() {
        return this.videoPaths.size();
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.creation_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates VideoViewHolder instances.
        bindVideoViewHolder((VideoViewHolder) holder, position);

    }

    /**
     * Receives the adapter position of a tapped thumbnail or play icon.
     */
    public interface OnVideoActionListener {
        void onVideoAction(int i);
    }

    public void shareVideo(final String title, final String path) {

        // The scanner reports a content Uri for the path. The chooser is launched from the
        // callback so that Uri can be attached as EXTRA_STREAM.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Appends a Play Store link built from this app's package name to the shared text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(shareIntent, "share"));
            }
        });
    }

    public void
    bindVideoViewHolder(final VideoViewHolder holder, final int position) {
        // The position is captured at bind time. The click handlers below keep it until the row is
        // rebound.
        final String videoPath = videoPaths.get(position);
        File f = new File(videoPath);
        holder.title.setText(f.getName());
        // Glide loads a thumbnail straight from the file path.
        Glide.with(this.context).load(videoPath).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoAction(position);
            }
        });
        holder.playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoAction(position);
            }
        });
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup only shows here; its item clicks come later, after selectedPosition is
                // set on the next line.
                showPopupMenu(holder.overflow);
                selectedPosition = position;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);

    }
}

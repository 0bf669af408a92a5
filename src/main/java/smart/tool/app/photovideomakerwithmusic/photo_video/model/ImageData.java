package smart.tool.app.photovideomakerwithmusic.photo_video.model;

import java.io.Serializable;

/**
 * One photo of the device: its file, the album it belongs to, and how many times it is picked.
 */
public class ImageData implements Serializable {
	public String imagePath;
	public String folderName;
	public String albumId;
	public int selectionCount;

	public String getImagePath() {
		return imagePath;
	}
}

/*
 * Plain holder for a pushed app notice: message, banner and icon URLs, play link, app name and a
 * numeric id, each with a getter and a setter that store the value as given with no checks, so
 * unset strings stay null and the id stays 0.
 */
package smart.tool.app.photovideomakerwithmusic.aaaaaaa_splash.gcm;

public class PushApp {
    private String message;
    private String bannerUrl;
    private String iconUrl;
    private String playLink;
    private String appName;
    private int id;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

/*
 * Skin entry built on the network skin info type. It adds a cached preview drawable, installed,
 * network-update and available flags, a local path and an integer type. SkinListAdapter reads the
 * type and flags to choose row layout and button states, and image callbacks store loaded previews
 * through setDrawable. The version is kept as text in the parent and parsed back to a float on
 * request.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.iflytek.business.operation.entity.NetworkSkinInfoItem;

public class SkinItem extends NetworkSkinInfoItem {
    private Drawable drawable;

    private boolean installed;
    private String path;
    /**
     * Read by the adapter: -1 is drawn as a title row, 3 enables the update path, and 1 blocks
     * uninstall.
     */
    private int type;

    private boolean networkUpdate = false;
    private boolean available = true;

    public SkinItem(Drawable drawable,String thumb,String name,String desc,String fileName,int type,String path,String skinUrl,float versionNumber){
        this.drawable = drawable;
        this.setImageUrl(thumb);
        this.setName(name);
        this.setDesc(desc);
        this.setFileName(fileName);
        this.type = type;
        this.path = path;
        this.setSkinUrl(skinUrl);
        // The float is stored as its string form; for example, 2f becomes "2.0" and 1.5f becomes
        // "1.5".
        setVersion(String.valueOf(versionNumber));
    }

    public Drawable getDrawable(){
        return drawable;
    }

    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setAvailable(boolean exist){
        this.available = exist;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public int getType() {
        return this.type;
    }

    public void setNetworkUpdate(boolean updated) {
        this.networkUpdate = updated;
    }

    public String getPath() {
        return path;
    }

    public boolean isNetworkUpdate() {
        return networkUpdate;
    }

    /**
     * Returns 0 for a null or empty version; any other text that is not a valid float makes
     * Float.valueOf throw NumberFormatException.
     */
    public float getVersionNumber() {
        String ver = super.getVersion();
        float versionNumber = 0;
        if (ver != null && ver.length() > 0) {
            versionNumber = Float.valueOf(ver);
        }
        return versionNumber;
    }
}

/*
 * Backs the skin settings ListView, with one row per SkinItem in skins and row views recycled
 * through a SkinViewHolder kept as the view's tag. Type -1 rows are drawn as section titles. Other
 * rows show a preview, name, description and two buttons whose labels and enabled state depend on
 * install state, update state and whether the row's file name equals the first entry of the stored
 * skin id. Missing previews are fetched through ImageLoader, and SkinImageCallback finds the row
 * again by view tag when the image arrives. Button clicks go to actionListener, which must be set
 * before any enabled button is clicked.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

// skin list
public class SkinListAdapter extends BaseAdapter {

    /**
     * Rows shown; null counts as zero rows. setSkins replaces the whole reference.
     */
    ArrayList<SkinItem> skins;
    /**
     * Not shown as rows; searched by file name so a loaded preview is also cached on the matching
     * item here.
     */
    ArrayList<SkinItem> extraSkins;
    SkinItemListener actionListener;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * Searched with findViewWithTag by image callbacks to locate the row of a finished load.
     */
    ListView listView;

    public SkinListAdapter(Context context, ListView lv) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader();
        this.listView = lv;
    }

    /**
     * The caller's list is kept by reference and the view is told to redraw.
     */
    public void setSkins(ArrayList<SkinItem> skins) {
        this.skins = skins;
        notifyDataSetChanged();
    }

    public void setActionListener(SkinItemListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setExtraSkins(ArrayList<SkinItem> skins) {
        this.extraSkins = skins;
    }

    @Override
    public int getCount() {
        return skins != null ? skins.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return skins != null && position < skins.size() ? skins.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Expects setSkins to have been given a list that contains this position.
        SkinItem skin = skins.get(position);
        View view;
        SkinViewHolder holder;

        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            view = (LinearLayout) inflater.inflate(
                    R.layout.setting_skin_layout_item, null);
            holder = new SkinViewHolder(this);
            holder.preview = (ImageView) view
                    .findViewById(R.id.setting_skin_image);
            holder.name = (TextView) view.findViewById(R.id.setting_skin_label);
            holder.description = (TextView) view
                    .findViewById(R.id.setting_skin_label_description);
            holder.useButton = (Button) view.findViewById(R.id.skin_use);
            holder.installButton = (Button) view.findViewById(R.id.skin_install);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.setting_skin_waiting);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SkinViewHolder) view.getTag();
        }

        // Every view is reset because a recycled row keeps the state and tags of the row it last
        // showed; clearing the tags stops a late image callback for that old row from finding this
        // one.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setTag(null);
        holder.preview.setVisibility(View.VISIBLE);
        holder.preview.setTag(null);
        holder.useButton.setVisibility(View.VISIBLE);
        holder.installButton.setVisibility(View.VISIBLE);
        holder.description.setVisibility(View.VISIBLE);
        // The default background goes on first, so a recycled title row loses its title colour.
        holder.name.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.skin_setting_default_color));
        // Type -1 marks a title row that shows only the name on the title background.
        if (skin.getType() == -1) {
            // setting tital
            holder.name.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.skin_setting_tital_color));
            holder.description.setVisibility(View.GONE);
            holder.preview.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.GONE);
            holder.installButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // A cached drawable is used directly and no load is started.
            Drawable drawable = skin.getDrawable();
            if (drawable != null) {
                holder.preview.setImageDrawable(drawable);
            } else {
                // The file name tags the preview and the file name plus "progressBar" tags the
                // spinner; for example, a.skn gives tags a.skn and a.sknprogressBar, which
                // SkinImageCallback looks up.
                String tag = skin.getFileName();
                String imageUrl = skin.getImageUrl();
                String progressTag = tag + "progressBar";
                holder.preview.setTag(tag);
                holder.preview.setVisibility(View.GONE);
                holder.progressBar.setTag(progressTag);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The position is passed through so the callback can cache the drawable on
                // skins.get(position).
                imageLoader.loadDrawableAsync(progressTag, imageUrl, position, new SkinImageCallback(this, tag)
                );
            }
            String skinName = InputSettings.getSkinId();
            // Only the first entry of the split skin id is compared, as the file name of the skin
            // in use.
            final String[] list = ValueUtils.splitEscaped(skinName, ",");
            // Order matters: a type 3 row with a network update hides the use button before the
            // in-use check is reached.
            if (skin.isNetworkUpdate() && skin.getType() == 3) {
                holder.useButton.setVisibility(View.GONE);
            } else if (list[0].equals(skin.getFileName())) {
                // skin is the current
                holder.useButton.setText(R.string.button_text_used);
                holder.useButton.setEnabled(false);
            } else if (!skin.isInstalled()) {
                // Uninstalled skins also get the used label, disabled, so only installed skins
                // that are not in use get a clickable use button.
                holder.useButton.setText(R.string.button_text_used);
                holder.useButton.setEnabled(false);
            } else {
                holder.useButton.setText(R.string.button_text_unused);
                holder.useButton.setEnabled(true);
                // This click reaches actionListener.onSkinDelete through SkinUseClickListener.
                holder.useButton.setOnClickListener(new SkinUseClickListener(this, skin));
            }

            if (skin.isInstalled()) {
                holder.installButton.setText(R.string.button_text_uninstall);
                // The skin in use and type 1 skins cannot be uninstalled from this row.
                if (list[0].equals(skin.getFileName()) || skin.getType() == 1) {
                    holder.installButton.setEnabled(false);
                } else {
                    holder.installButton.setEnabled(true);
                    // This click reaches actionListener.onSkinInstall through
                    // SkinUninstallClickListener.
                    holder.installButton.setOnClickListener(new SkinUninstallClickListener(this, skin));
                }
            } else {
                // For uninstalled rows, type 3 with a network update shows the update label;
                // either way SkinInstallClickListener picks onSkinUpdate or onSkinSelected.
                if (skin.isNetworkUpdate() && skin.getType() == 3) {
                    holder.installButton.setText(R.string.setting_skin_network_update);
                } else {
                    holder.installButton.setText(R.string.button_text_install);
                }
                holder.installButton.setEnabled(true);
                holder.installButton.setOnClickListener(new SkinInstallClickListener(this,skin));
            }

            holder.description.setText(skin.getDesc());

        }
        // The name is set on every row, title or not.
        holder.name.setText(skin.getName());
        return view;
    }

}

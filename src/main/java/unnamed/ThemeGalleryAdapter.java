/*
 * Backs a gallery whose positions 0 and 1 are fixed icons and whose later positions show the
 * thumbs list shifted by two. getCount and getItem apply that shift, and getView reuses a given
 * row and fills its image from a fixed icon or from getItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

// theme gallery: 0 choose a source, 1 clear, then the thumbnails (BitmapDrawable)
public class ThemeGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList thumbs;

    public ThemeGalleryAdapter(Context context, ArrayList thumbs) {
        super();
        inflater = LayoutInflater.from(context);
        this.thumbs = thumbs;
    }

    @Override
    public int getCount() {
        // Two fixed cells plus every thumbnail, so an empty list still gives 2.
        return thumbs.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Position 5 reads thumbs index 3, while the fixed cells have no item and give null.
        return position < 2 ? null : thumbs.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.setting_theme_gallery, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        if (position == 0) {
            image.setImageResource(android.R.drawable.ic_menu_gallery);
        } else if (position == 1) {
            image.setImageResource(android.R.drawable.ic_menu_delete);
        } else {
            // A list element that is not a Drawable throws ClassCastException here.
            image.setImageDrawable((Drawable) getItem(position));
        }
        return view;
    }
}

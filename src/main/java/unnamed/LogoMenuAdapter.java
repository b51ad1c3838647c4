/*
 * Turns a GridElement's cells into menu rows. setDataSource pulls the cell list, getLayoutCount
 * caps how many rows are shown, and getView binds each cell's icon and text to a recycled row.
 * Each row gets a MenuItemTouchListener that carries its position, highlights the row while
 * pressed and reports clicks to the adapter's listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

public class LogoMenuAdapter extends BaseListAdapter {
    /**
     * Cells of the current GridElement, assigned only in setDataSource; getLayoutCount and getView
     * read it, so a data source must be set first.
     */
    private ArrayList items;
    private MenuItemViewHolder holder;

    public LogoMenuAdapter(Context context, Template data) {
        super(context, data);
    }

    @Override
    public int getLayoutCount() {
        int count1=(MenuDataManager.getInstance().getPropertyMenu().getY());
        int count2=items.size();
        // The smaller of the two: a Y of 6 with 4 cells gives 4 rows.
        return count1>=count2?count2:count1;
    }


    @Override
    public void setDataSource(Template data) {
        super.setDataSource(data);
        items = ((GridElement) data).getCells();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.logo_menu_default_body_item, null);

            holder = new MenuItemViewHolder(this);

            holder.container = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        GridCell menuItem = (GridCell) items.get(position);
        Appearance menuStyle = ((GridElement) dataSource).getCellBackground();

        holder.image.setBackgroundDrawable(menuItem.getIcon());
        holder.title.setText(menuItem.getText());
        holder.title.setTextColor(menuStyle.getLineSpacing());
        holder.title.setTypeface(PaintFactory.getTypeface());

        // A new listener is made on every bind, so a recycled row reports its current position.
        holder.container.setOnTouchListener(new MenuItemTouchListener(this,menuStyle,position));

        return convertView;
    }


}

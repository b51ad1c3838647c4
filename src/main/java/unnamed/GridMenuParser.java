package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Menu parser whose cells are built from parallel CONTENT, KEYCODE and IMAGE lists.
 */
public class GridMenuParser extends MenuParser {

    private String itemStyle;
    private Drawable[] images;
    private String[] contents;
    private ArrayList items;
    private String[] keycodes;

    public GridMenuParser(Context context) {
        super(context);
    }

    /**
     * Reset el objeto menü
     *
     * Clase secundaria re es reescrita si hay necesidades especiales
     */
    @Override
    protected void resetMenu() {
        // Creates a GridElement so the GridElement casts in parseTag and onParsed hold.
        menu = new GridElement();
    }

    /**
     * Para menus personalizados, parse el estilo del elemento de la cuadrícula
     *
     * @param tag
     * @param value
     * @param isLand
     * @return Devuelve resultado.
     */
    @Override
    protected boolean parseTag(String tag, String value, boolean isLand) {
        // Base menu tags take precedence over the grid tags below.
        if (super.parseTag(tag, value, isLand)) {
            return true;
        }

        String delimiter = ",";
        if (tag.equalsIgnoreCase("CONTENT")) {
            contents = ValueUtils.splitEscaped(value, delimiter);
        } else if (tag.equalsIgnoreCase("KEYCODE")) {
            keycodes = ValueUtils.splitEscaped(value, delimiter);
        } else if (tag.equalsIgnoreCase("ITEM_STYLE")) {
            itemStyle = value;
        } else if (tag.equalsIgnoreCase("IMAGE")) {
            String[] imgs = ValueUtils.splitEscaped(value, delimiter);
            images = new Drawable[imgs.length];
            for (int i = 0; i < imgs.length; i++) {
                // Resolved with the parser's landscape field, not the isLand parameter.
                images[i] = ResourceManager.getInstance().getDefaultSkinDrawable(imgs[i], this.landscape);
            }
        } else if (tag.equalsIgnoreCase("GRID_IMAGE")) {
            ((GridElement) menu).setIcon(ResourceManager.getInstance().getDefaultSkinDrawable(value, this.landscape));
        } else {
            AppLogger.d(TAG, "GridMenuParser return false| tag = " + tag);
            return false;
        }

        return true;
    }

    /**
     * Clase secundaria re es reescrita si es necesario el procesamiento especial
     */
    @Override
    protected void onParsed() {
        Appearance style = ResourceManager.getInstance().getLayoutStyle(itemStyle);
        ((GridElement) menu).setCellBackground(style);
        items = new ArrayList();
        // Cell i takes entry i of contents, keycodes and, when present, images. Each list is
        // expected to hold at least getCount() entries.
        for (int i = 0; i < menu.getCount(); i++) {
            GridElement item = new GridElement();
            GridCell cell = new GridCell(item);
            cell.setText(contents[i]);
            cell.parseIndex(keycodes[i]);
            if (null != images) {
                cell.setIcon(images[i]);
            }
            items.add(cell);
        }
        ((GridElement) menu).setCells(items);
    }

}

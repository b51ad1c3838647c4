/*
 * A paged area whose cells show the names of templates held by the input view's settings. Each
 * cell is bound by index: cells with a name become menu keys, and cells past the item count are
 * cleared.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

public class CandidateArea extends NormalPageArea
    implements ItemTextProvider, WidthProvider
{

    private float itemHeight;
    private int candidateCount;
    private int sizeMode;

    public CandidateArea(Context context, InputView inputView, TouchController touchController)
    {
        super(context, inputView, touchController);
        // MenuDataManager must already be initialized, because the property menu is parsed on
        // first access.
        sizeMode = MenuDataManager.getInstance().getPropertyMenu().getX();
    }

    @Override
    protected int getCurrentIndex()
    {
        return candidateCount;
    }

    @Override
    protected void bindCell(int index, RectF rect, KeyController ctrl)
    {
        Key key = ctrl.getKey();
        String text = getItemText(index);
        // getItemText returns null only for an out-of-range index, so this test separates real
        // entries from empty cells.
        if (text != null)
        {
            key.setLabel(text);
            // Entries that have a template also show the unread count as their description.
            if (menuSettings.hasTemplate(index))
            {
                key.setDescription(String.valueOf(menuSettings.getUnreadCount()));
                key.setHasDescription(true);
            } else
            {
                key.setHasDescription(false);
            }
            ctrl.setKeyIndex(index);
            ctrl.setSelected(true);
            key.setRole(KeyRole.MENU);
            key.setRepeatMode(RepeatMode.NORMAL);
        } else
        {
            // Empty cells are blanked, marked with key index -1 and given LABEL repeat mode.
            key.setLabel((String)null);
            key.setHasDescription(false);
            ctrl.setKeyIndex(-1);
            key.setRepeatMode(RepeatMode.LABEL);
        }
        ctrl.updateBounds(rect);
    }

    @Override
    public float getWidth(int index)
    {
        // Every index gets the same width.
        return itemHeight;
    }

    @Override
    public int getItemCount()
    {
        return menuSettings.getCount();
    }

    @Override
    public String getItemText(int index)
    {
        String text = null;
        // For an index outside 0 to count minus one the text stays null, and bindCell then blanks
        // the cell.
        if (index >= 0 && index < getItemCount())
        {
            Template candidate = menuSettings.getTemplate(index);
            text = candidate.getName();
        }
        return text;
    }

    @Override
    protected boolean isAutoAdvance()
    {
        return false;
    }
}

/*
 * Keeps one process-wide store of menu definitions: built-in menus, parsed and cached for the
 * current screen orientation, and a user list of change events saved to a file with Java
 * serialization. init must be called before any getter, because it sets the file path, loads the
 * saved list and creates the parsers. Each edit to the list runs under a lock, sets a sync state,
 * and then rewrites or deletes the file. onConfigurationChanged drops the parsed menus so the next
 * getter parses them again, while the user list is kept.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class MenuDataManager
{

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static MenuDataManager instance = null;
    private static final String TAG = MenuDataManager.class.getSimpleName();
    private Context context;
    private ListTemplate customMenu;
    private GridElement editMenu;
    private GridElement layoutMenu;
    private MenuColumns propertyMenu;
    /**
     * Holds the built-in logo grid at index 0, followed by the user list once one exists.
     */
    private ArrayList logoMenus;
    private MenuChangeListener changeListener;
    private ConfigChangeListener configListener;
    private MenuLoader menuFactory;
    private ListParser menuStorage;
    private AppEnvironment screenInfo;
    private String menuFilePath;
    /**
     * Guards customMenu and logoMenus in the edit methods and in getLogoMenus.
     */
    private Object lock = new Object();

    public static MenuDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new MenuDataManager();
        }
        return instance;
    }

    private static Object readFromFile(String s)
    {
        // Returns the deserialized object, or null when the file is missing or reading fails in
        // any way, so an unreadable file counts as no saved data.
        Object obj = null;
        try
        {
            File file = new File(s);
            if (file.exists())
            {
                FileInputStream fileinputstream = new FileInputStream(file);
                try
                {
                    ObjectInputStream objectinputstream = new ObjectInputStream(fileinputstream);
                    obj = objectinputstream.readObject();
                    objectinputstream.close();
                }
                finally
                {
                    fileinputstream.close();
                }
            }
        }
        catch (Exception exception)
        {
        }
        return obj;
    }

    private static void writeToFile(String s, Object obj1)
    {
        File file;
        ObjectOutputStream objectoutputstream;
        try
        {
            file = new File(s);
            // Any old file is removed first so the content goes into a fresh file. Every failure
            // is swallowed.
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            try
            {
                objectoutputstream = new ObjectOutputStream(fileoutputstream);
                objectoutputstream.writeObject(obj1);
                objectoutputstream.flush();
                objectoutputstream.close();
            }
            finally
            {
                fileoutputstream.close();
            }
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    private static void deleteFile(String s)
    {
        File file;
        try
        {
            file = new File(s);
            if (file.exists())
                file.delete();
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    private void loadSavedMenu()
    {
        customMenu = null;
        // A saved list is discarded unread when the recorded version is non-zero and differs from
        // the current one, and the sync state becomes 1. Otherwise the file is read, and the state
        // becomes 2 only if a list was found.
        if (InputSettings.getLastVersion() != 0 && InputSettings.getLastVersion() != AppEnvironment.getInstance().getVersionCode())
        {
            deleteFile(menuFilePath);
            InputSettings.setSyncState(1);
        } else
        {
            ArrayList list = (ArrayList)readFromFile(menuFilePath);
            if (list != null)
            {
                customMenu = new ListTemplate();
                customMenu.setItems(list);
                InputSettings.setSyncState(2);
            }
        }
    }

    private void saveMenuList()
    {
        if (customMenu != null)
        {
            // An existing list is written out. With no list the file is deleted, so a later load
            // finds nothing.
            writeToFile(menuFilePath, customMenu.getItems());
        } else
        {
            deleteFile(menuFilePath);
            InputSettings.setSyncState(1);
        }
    }

    public Template loadMenu(String s, boolean flag)
    {
        // Parses by name with the orientation flag, then refreshes the result with the same flag.
        Template template = menuFactory.parse(s, flag);
        template.refresh(flag);
        return template;
    }

    public void removeItemById(int start)
    {
        synchronized (lock)
        {
            if (customMenu==null) {
                return;
            }
            ArrayList<ChangeEvent> arraylist = customMenu.getItems();
            // Only the first event with the given start is removed. The loop ends right after the
            // removal, because continuing a for-each over a list that was just changed would throw
            // ConcurrentModificationException.
            for (ChangeEvent event: arraylist)
            {
                if (start != event.getStart())
                    continue;
                arraylist.remove(event);
                break;
            }
            // A list that becomes empty is removed from logoMenus and nulled, so saveMenuList
            // deletes the file.
            if (arraylist.isEmpty())
            {
                if (logoMenus != null)
                    logoMenus.remove(customMenu);
                customMenu = null;
            }
            InputSettings.setSyncState(1);
            saveMenuList();
        }
    }

    public void init(Context context)
    {
        this.context = context;
        // The file sits in the app's data directory, under a path built from its package name.
        menuFilePath = (new StringBuilder("/data/data/")).append(context.getPackageName()).append("/list_menu.bak").toString();
        // loadSavedMenu reads menuFilePath, so the path has to be set first.
        loadSavedMenu();
        screenInfo = AppEnvironment.getInstance();
        menuStorage = new ListParser(context);
        menuFactory = new MenuRouter(context);
    }

    public void removeItemByKind(UpdateType2 updatetype)
    {
        synchronized (lock)
        {
            if (customMenu==null) {
                return;
            }
            ArrayList<ChangeEvent> arraylist = customMenu.getItems();
            for (ChangeEvent event: arraylist)
            {
                // A null kind matches nothing, yet the list is still marked and saved.
                if (updatetype == null || updatetype != event.getKind())
                    continue;
                arraylist.remove(event);
                break;
            }
            if (arraylist.isEmpty())
            {
                if (logoMenus != null)
                    logoMenus.remove(customMenu);
                customMenu = null;
            }
            InputSettings.setSyncState(1);
            saveMenuList();
        }
    }

    public void addOrReplaceItem(ChangeEvent changeevent)
    {
        synchronized (lock)
        {
            if (customMenu==null) {
                customMenu = new ListTemplate();
            }
            ArrayList<ChangeEvent> arraylist = customMenu.getItems();
            int i = arraylist.size();
            int k = 0;
            // A NOTIFY event replaces the entry with the same start; an event of any other kind
            // replaces the entry of the same kind. Only the first match is replaced.
            for (int usage=0;usage<i;usage++)
            {
                if (changeevent.getKind() == UpdateType2.NOTIFY)
                {
                    if (arraylist.get(usage) != null && ((ChangeEvent)arraylist.get(usage)).getStart() == changeevent.getStart())
                    {
                        // Inserting and then removing the next slot replaces the entry in place.
                        // In [A, B] with B' matching B, add(1, B') gives [A, B', B] and remove(2)
                        // gives [A, B'].
                        arraylist.add(usage,changeevent);
                        arraylist.remove(usage+1);
                        k = 1;
                        break;
                    }
                    continue;
                }
                if (arraylist.get(usage) != null && ((ChangeEvent)arraylist.get(usage)).getKind() == changeevent.getKind())
                {
                    arraylist.add(usage,changeevent);
                    arraylist.remove(usage+1);
                    k = 1;
                    break;
                }
            }

            // When nothing matched, the event is appended at the end.
            if (k == 0)
                arraylist.add(changeevent);
            // The change listener is called without a null check, so it must be set before the
            // first add.
            changeListener.onMenuChanged();
            InputSettings.setSyncState(2);
            saveMenuList();
        }
    }

    public void setConfigListener(ConfigChangeListener configchangelistener)
    {
        configListener = configchangelistener;
    }

    public void setChangeListener(MenuChangeListener menuchangelistener)
    {
        changeListener = menuchangelistener;
    }

    public MenuColumns getPropertyMenu()
    {
        if (propertyMenu == null)
            propertyMenu = (MenuColumns)menuStorage.parse("MENU_PROPERTY", screenInfo.isScreenLandscape());
        return propertyMenu;
    }

    public GridElement getEditMenu()
    {
        if (editMenu == null)
            editMenu = (GridElement)loadMenu("MENU_EDIT", screenInfo.isScreenLandscape());
        return editMenu;
    }

    public GridElement getLayoutMenu()
    {
        if (layoutMenu == null)
            layoutMenu = (GridElement)loadMenu("MENU_LAYOUT", screenInfo.isScreenLandscape());
        return layoutMenu;
    }

    public ArrayList getLogoMenus()
    {
        synchronized (lock)
        {
            // The built-in logo grid is parsed once per cache lifetime and stays first in the
            // list.
            if (logoMenus == null)
            {
                logoMenus = new ArrayList();
                GridElement gridelement1 = (GridElement)loadMenu("MENU_LOGO", screenInfo.isScreenLandscape());
                logoMenus.add(gridelement1);
            }
            if (customMenu != null && !logoMenus.contains(customMenu))
            {
                // The user list takes its cell background, count, measure, appearance and images
                // from the built-in grid, and is appended only once.
                customMenu.setItemAppearance(((GridElement)logoMenus.get(0)).getCellBackground());
                customMenu.setCount(((GridElement)logoMenus.get(0)).getCount());
                customMenu.setMeasure(((GridElement)logoMenus.get(0)).getMeasure());
                customMenu.setAppearance(((GridElement)logoMenus.get(0)).getAppearance());
                customMenu.setSelectedImages(((GridElement)logoMenus.get(0)).getSelectedImages());
                customMenu.setNormalImages(((GridElement)logoMenus.get(0)).getNormalImages());
                logoMenus.add(customMenu);
            }
            return logoMenus;
        }
    }

    public ListTemplate getCustomMenu()
    {
        return customMenu;
    }

    public void onConfigurationChanged()
    {
        AppLogger.d(TAG, "onConfigurationChanged");
        // Only the parsed menus are cleared; customMenu and the listeners are kept. When logoMenus
        // is rebuilt, the user list is appended again.
        propertyMenu = null;
        logoMenus = null;
        editMenu = null;
        layoutMenu = null;
        if (configListener != null)
            configListener.onConfigChanged();
    }
}

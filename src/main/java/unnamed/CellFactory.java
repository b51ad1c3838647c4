/*
 * Classifies a key by the skins it carries and returns a new cell renderer for that type.
 */
package unnamed;

public class CellFactory {

    public static BaseCell create(Key key) {
        if (key == null) {
            return null; // no data to bind to
        }

        // A key with any icon, background, drag or corner skin, or with the candidate role, is
        // complex. Otherwise a current skin makes it image-text, and a key with none of these is
        // also complex, so create only ever picks COMPLEX_KEY or IMAGE_TEXT_KEY.
        if (key.getIconSkin() != null ||
                key.getBackgroundSkin() != null ||
                key.getDragSkin() != null ||
                key.getCornerSkin() != null ||
            key.getRole() == KeyRole.CANDIDATE) {
            key.setType(KeyType.COMPLEX_KEY);
        } else if (key.getCurrentSkin() != null) {
            key.setType(KeyType.IMAGE_TEXT_KEY);
        } else {
            key.setType(KeyType.COMPLEX_KEY);
        }

        return createForKey(key.getType());
    }

    public static BaseCell createForKey(KeyType keyType) {
        BaseCell result = null;
        switch (keyType) {
            case TEXT_KEY:
                result = new TextItem();
                break;
            case IMAGE_TEXT_KEY:
                result = new ImageTextCell();
                break;
            case IMAGE_KEY:
                result = new ImageCell();
                break;
            case COMPLEX_KEY:
            default:
                result = new DecoratedTextPainter();
                break;
        }

        return result;
    }
}

/*
 * Holds one More-menu entry: a string resource for its label, a drawable for its icon, and the id
 * of the related main-screen button. No setters exist, so values stay as constructed.
 */
package ergo.feature.more;

public class MoreItem {

    private int stringId;
    private int drawableId;
    private int menuButtonId;

    public MoreItem(int stringId, int drawableId, int menuButtonId) {
        this.stringId = stringId;
        this.drawableId = drawableId;
        this.menuButtonId = menuButtonId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getMenuButtonId() {
        return menuButtonId;
    }

}

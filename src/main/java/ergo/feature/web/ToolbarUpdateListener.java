/*
 * Callback for setting the toolbar back button's visibility, hiding and icon.
 */
package ergo.feature.web;

public interface ToolbarUpdateListener {

  void setBackButton(boolean hide, int visibility, int drawableRes);
}

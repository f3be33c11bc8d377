/*
 * Receives the href of a link the user taps inside a ScripturePanel.
 */
package org.renvaren.app.android.common.components;

public interface LinkListener
{
    void onLinkClicked(String link);
}

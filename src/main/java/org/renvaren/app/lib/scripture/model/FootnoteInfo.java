/*
 * Has no fields or methods; FootnoteTest passes a fresh instance to showFootnote.
 */
package org.renvaren.app.lib.scripture.model;

public class FootnoteInfo
{
}

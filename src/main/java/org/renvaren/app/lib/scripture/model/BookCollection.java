/*
 * Holds a collection's books in order, its reading direction, false until set, and a NumberSystem,
 * by default one made from the digits 0123456789.
 */
package org.renvaren.app.lib.scripture.model;

import java.util.List;

public class BookCollection
{
    private final List<Book> books;
    private boolean rightToLeft;
    private NumberSystem numberSystem = new NumberSystem("0123456789");

    public BookCollection(List<Book> books) {
        this.books = books;
    }

    public List<Book> getBooks() {
        // Returns the list itself, so changes made through it show in the collection.
        return books;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public NumberSystem getNumberSystem() {
        return numberSystem;
    }

    public void setNumberSystem(NumberSystem numberSystem) {
        this.numberSystem = numberSystem;
    }
}

/*
 * Holds the configuration, the book collection and the reader's current book and chapter. It
 * starts at the collection's first book and that book's first chapter. The two current values are
 * set separately, so callers keep them consistent themselves.
 */
package org.renvaren.app.lib.scripture.model;

import org.renvaren.app.lib.scripture.config.ScriptureConfig;

public class ScriptureLibrary
{
    private final ScriptureConfig config;
    private final BookCollection bookCollection;
    private Book currentBook;
    private Chapter currentChapter;

    public ScriptureLibrary(ScriptureConfig config, BookCollection bookCollection) {
        this.config = config;
        this.bookCollection = bookCollection;
        // The collection must have at least one book, or get(0) throws.
        currentBook = bookCollection.getBooks().get(0);
        currentChapter = currentBook.getFirstChapter();
    }

    public ScriptureConfig getConfig() {
        return config;
    }

    public BookCollection getCurrentBookCollection() {
        return bookCollection;
    }

    public Book getCurrentBook() {
        return currentBook;
    }

    /**
     * Leaves currentChapter unchanged; when a caller moves to another book, it also sets a chapter
     * from that book.
     */
    public void setCurrentBook(Book book) {
        currentBook = book;
    }

    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(Chapter chapter) {
        currentChapter = chapter;
    }
}

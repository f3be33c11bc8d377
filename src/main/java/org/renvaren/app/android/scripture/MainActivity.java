/*
 * Main screen that shows the current reference, with two buttons that open a book or chapter
 * select popup. Each tap builds a fresh ScriptureSelectPopup, which reports picks back through the
 * OnPopupSelectListener methods. Those methods move the library's current book and chapter and
 * then rewrite the reference text. The library is the single instance held by
 * ScriptureApplication, so the current position is shared with anything else that uses it.
 */
package org.renvaren.app.android.scripture;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.renvaren.app.android.scripture.popup.ScriptureSelectPopup;
import org.renvaren.app.lib.scripture.model.Book;
import org.renvaren.app.lib.scripture.model.Chapter;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;

public class MainActivity extends FragmentActivity implements ScriptureSelectPopup.OnPopupSelectListener
{
    private ScriptureLibrary library;
    private TextView reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast requires the manifest to name ScriptureApplication as the application class.
        library = ((ScriptureApplication) getApplication()).getLibrary();
        reference = (TextView) findViewById(R.id.reference);
        findViewById(R.id.books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopup().showBooks();
            }
        });
        findViewById(R.id.chapters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopup().showChapters(0);
            }
        });
        showReference(0);
    }

    private ScriptureSelectPopup createPopup() {
        ScriptureSelectPopup popup = new ScriptureSelectPopup(this, library, reference);
        popup.setFragmentManager(getSupportFragmentManager());
        return popup;
    }

    // The popup reports a book as its index in the collection.
    @Override
    public void onBookSelected(int index) {
        // The index counts every book in the collection, including a glossary the select may hide,
        // the same numbering as the B-n links BookSelectBuilder writes.
        Book book = library.getCurrentBookCollection().getBooks().get(index);
        library.setCurrentBook(book);
        // A new book starts at its first listed chapter, which is null only for a book with no
        // chapters.
        library.setCurrentChapter(book.getFirstChapter());
        showReference(0);
    }

    @Override
    public void onChapterSelected(int chapter) {
        // getChapter matches chapter numbers, not positions, and returns null for an unknown
        // number, which showReference then shows as the introduction.
        library.setCurrentChapter(library.getCurrentBook().getChapter(chapter));
        showReference(0);
    }

    @Override
    public void onVerseSelected(int chapter, int verse) {
        library.setCurrentChapter(library.getCurrentBook().getChapter(chapter));
        showReference(verse);
    }

    private void showReference(int verse) {
        Chapter chapter = library.getCurrentChapter();
        // A null chapter stands for the book introduction, so Genesis with no chapter shows
        // Genesis Introduction.
        String text = library.getCurrentBook().getName() + " " + (chapter == null
            ? library.getConfig().getInterfaceStrings().getString("Chapter_Introduction_Title")
            : chapter.getNumberString());
        // Verse 0 means no verse, so the text ends at the chapter; verse 5 of Exodus 2 gives
        // Exodus 2:5.
        reference.setText(verse > 0 ? text + ":" + verse : text);
    }
}

/*
 * Turns a book collection into an HTML table of links sized from the ui.button.book-grid style,
 * wrapping into as many columns as fit the given width. While it builds, it records the table's
 * pixel width and height, which callers read afterwards through getWidth and getHeight.
 */
package org.renvaren.app.lib.scripture.html;

import java.util.List;

import org.renvaren.app.lib.common.style.css.Style;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.config.ScriptureConfig;
import org.renvaren.app.lib.scripture.model.Book;
import org.renvaren.app.lib.scripture.model.BookCollection;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;

/**
 * Builds the HTML book select: a table of the books, one "B-n" link each, where n is the book's
 * index in the collection.
 */
public class BookSelectBuilder
{
    /**
     * Box width and height used when the style gives none or a non-positive value.
     */
    private final static int defaultBookSize = 50;
    /**
     * Used both as the table's CSS border-spacing and in the column and size math, so the two stay
     * in step.
     */
    private final static int cellSpacing = 4;

    private final ScriptureLibrary library;
    /**
     * Zero until buildHtml runs; each call overwrites them.
     */
    private int width;
    private int height;

    public BookSelectBuilder(ScriptureLibrary library) {
        this.library = library;
    }

    public String buildHtml(BookCollection collection, int widthDp) {
        ScriptureConfig config = library.getConfig();
        Style style = config.getStyle("ui.button.book-grid", collection);
        int boxWidth = getSize(style, "width");
        int boxHeight = getSize(style, "height");
        // At least one column: a width of 360 with 56-wide boxes gives (360 - 4) / 60 = 5.
        int columns = Math.max(1, (widthDp - cellSpacing) / (boxWidth + cellSpacing));
        boolean showGlossary = config.hasFeature("book-show-glossary");
        String cellStyle = "width:" + boxWidth + "px;height:" + boxHeight + "px;text-align:center;background-color:"
            + config.getPropertyValue(style, "background-color");
        String linkStyle = "text-decoration:none;color:" + config.getPropertyValue(style, "color");

        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\"><table style=\"border-spacing:"
            + cellSpacing + "px\"><tr>");
        List<Book> books = collection.getBooks();
        int count = 0;
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            // A skipped glossary still uses up its index i, so each link's number stays the book's
            // position in the full list.
            if (book.isGlossary() && !showGlossary)
                continue;
            // count holds only the cells written, so a row breaks after every columns visible
            // books.
            if (count > 0 && count % columns == 0)
                html.append("</tr><tr>");
            String label = StringUtils.isNotEmpty(book.getAbbreviation()) ? book.getAbbreviation() : book.getName();
            html.append("<td style=\"").append(cellStyle).append("\"><a href=\"B-").append(i)
                .append("\" style=\"").append(linkStyle).append("\">").append(label).append("</a></td>");
            count++;
        }
        html.append("</tr></table></body></html>");

        // Ceiling division: 4 books in 5 columns give 1 row, width 4 × 60 + 4 = 244 and, with
        // 48-high boxes, height 52 + 4 = 56. An empty collection gives 0 rows and a size of 4 by
        // 4.
        int rows = (count + columns - 1) / columns;
        width = Math.min(count, columns) * (boxWidth + cellSpacing) + cellSpacing;
        height = rows * (boxHeight + cellSpacing) + cellSpacing;
        return html.toString();
    }

    private int getSize(Style style, String name) {
        int size = style.getIntProperty(name);
        return size > 0 ? size : defaultBookSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

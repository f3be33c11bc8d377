/*
 * Shows a popup for choosing a book, a chapter or a verse of the current scripture collection and
 * reports each choice to the host activity through OnPopupSelectListener. showBooks builds one of
 * three book views: an HTML panel, a one-column list, or a grid of buttons. showChapters builds a
 * chapter grid and, when verse selection is enabled, a second pager tab holding a verse grid for
 * the chosen chapter. Each rebuild replaces the button lists and clears positionsCached, so the
 * next layout pass or touch records every button's screen rectangle again; those rectangles drive
 * the touch highlight. Footnote dialogs are pushed onto the fragment back stack set by
 * setFragmentManager, and dismiss pops them all, so that manager must be set before dismiss or
 * showFootnote runs.
 */
package org.renvaren.app.android.scripture.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.android.common.popup.BasePopup;
import org.renvaren.app.android.common.components.ObservableScrollView;
import org.renvaren.app.android.common.components.ScrollViewListener;
import org.renvaren.app.android.common.components.ScripturePanel;
import org.renvaren.app.android.common.components.LinkListener;
import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.android.scripture.ScriptureApplication;
import org.renvaren.app.android.scripture.adapter.SelectPagerAdapter;
import org.renvaren.app.android.scripture.fragment.FootnotePopupFragment;
import org.renvaren.app.lib.scripture.config.ScriptureConfig;
import org.renvaren.app.lib.scripture.html.BookSelectBuilder;
import org.renvaren.app.lib.scripture.model.Book;
import org.renvaren.app.lib.scripture.model.BookCollection;
import org.renvaren.app.lib.scripture.model.Chapter;
import org.renvaren.app.lib.scripture.model.FootnoteInfo;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;
import org.renvaren.app.lib.common.style.css.Style;
import org.renvaren.app.lib.common.util.StringUtils;

public class ScriptureSelectPopup extends BasePopup implements ScrollViewListener
{
    /**
     * Tag on the chapter-introduction button; the chapter click listener turns it into chapter 0
     * instead of parsing it as a number.
     */
    private final static String introTag = "intro";
    /**
     * Back stack name given only to the first footnote fragment, so one inclusive pop in dismiss
     * removes that entry and every footnote entry added after it.
     */
    private final static String firstPopupKey = "ft-first-popup";

    /**
     * Callbacks to the activity. Chapter and verse values come from button tags; the book value is
     * the collection position or the number from a "B-" link.
     */
    public interface OnPopupSelectListener {
        void onVerseSelected(int chapter, int verse);
        void onBookSelected(int book);
        void onChapterSelected(int chapter);
    }

    /**
     * Source of the current collection, book, chapter and configuration read by every build
     * method.
     */
    private ScriptureLibrary bibleData;
    /**
     * Set only by the HTML book view; the old panel is destroyed before a new one is made.
     */
    private ScripturePanel contentPanel;

    // Cached button bounds, rebuilt when positionsCached is false
    private List<SelectButton> bookButtons;
    /**
     * Stays null until the first verse grid is built; cacheButtonBounds checks for that before
     * reading it.
     */
    private List<SelectButton> verseButtons;
    /**
     * Screen rectangles of the book or chapter buttons, filled by cacheButtonBounds and read by
     * highlightOnTouch and onScrollChanged.
     */
    private Map<SelectButton, Rect> bookRects = new HashMap<>();
    /**
     * Rectangles of the verse buttons, shifted by the verse scroll view's left edge.
     */
    private Map<SelectButton, Rect> verseRects = new HashMap<>();
    /**
     * Cleared by each method that makes new buttons and set by cacheButtonBounds after it has
     * measured them, so the rectangles are measured once per build.
     */
    private boolean positionsCached;

    // Scroll / selection
    private int selectedScrollY = 0;
    /**
     * Kept in a field so the delayed runnable in buildBookPopup can read the row height after the
     * method has returned.
     */
    private int selectedButtonHeight;

    private OnPopupSelectListener listener = null;
    /**
     * Null until setFragmentManager is called; dismiss and showFootnote both call methods on it.
     */
    private FragmentManager fragmentManager = null;

    /**
     * Chapter that the verse grid belongs to; verse clicks report it with the verse number, and a
     * verse-0 click reports it alone.
     */
    private int currentChapter = 0;
    private boolean showGlossary;
    /**
     * Only set when showChapters uses the tabbed layout; a chapter click moves it to page 1.
     */
    private ViewPager viewPager;
    /**
     * Container for verse rows; buildVerseGrid clears it and fills it, so it must come from the
     * tabbed layout first.
     */
    private LinearLayout verseRows;
    /**
     * Chrome size worked out by showChapters; buildVerseGrid reads it as the base height of the
     * verse page.
     */
    private int chromeSize;
    /**
     * Height of the chapter page, restored when tab 0 is selected.
     */
    private int contentHeight = 0;
    /**
     * Height of the verse page, restored when tab 1 is selected.
     */
    private int verseContentHeight = 0;
    private ObservableScrollView bookScrollView;
    private ObservableScrollView verseScrollView;
    /**
     * Column count chosen by showChapters; buildVerseGrid reuses it so the verse grid is as wide
     * as the chapter grid. buildBookPopup uses a local of the same name and leaves this field
     * unchanged.
     */
    private int columnCount;

    /**
     * Spacing and default sizes below are in dp and go through dpToPx before use.
     */
    private final int gridSpacingLarge = 8;
    private final int gridSpacingSmall = 6;
    private final int rowPadding = 3;
    private final int cellMargin = 3;
    private final int defaultVerseWidth = 50;
    private final int defaultVerseHeight = 50;
    private final int defaultGroupTitleHeight = 30;
    private final int smallSpacing = 2;
    private final int mediumSpacing = 3;
    private final int defaultBookWidth = 50;
    private final int defaultBookHeight = 50;
    private final int defaultIntroHeight = 35;
    private final int glossarySpacing = 2;
    private final int bookSpacing = 3;

    /**
     * Constructor for ScriptureSelectPopup
     * @param activity Activity the popup belongs to; must implement OnPopupSelectListener
     * @param data library to use for display
     * @param anchorView View the popup will be anchored to
     */
    public ScriptureSelectPopup(Activity activity, ScriptureLibrary data, View anchorView)
    {
        // The parent keeps the library and anchor view; this class also keeps the library as
        // bibleData for its own builders.
        super(activity, data, anchorView);

        bibleData = data;
        // The activity is the single listener, so it has to implement the interface; the cast
        // fails early here with a message naming the activity instead of failing later on the
        // first selection.
        try {
            listener = (OnPopupSelectListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPopupSelectListener");
        }
    }

    private ScriptureApplication getScriptureApp()
    {
        // Casts the application context, so the app must run with ScriptureApplication as its
        // application class or this throws ClassCastException.
        return ((ScriptureApplication)getActivity().getApplicationContext());
    }

    @SuppressLint("RtlHardcoded")
    private int getStartGravity(BookCollection scripture) {
        // Uses absolute LEFT and RIGHT chosen from the collection's own direction rather than
        // START and END, which is why the RTL lint warning is suppressed.
        return scripture.isRightToLeft()
            ? Gravity.RIGHT | Gravity.CENTER_VERTICAL
            : Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    private int getConfigDimension(Style styleConfig, String attribute, int defaultValue) {
        // Config values are in dp. A value that parses to zero or less falls back to the default,
        // so "60" gives dpToPx(60) and a missing width gives dpToPx(50).
        int raw = StringUtils.parseInt(styleConfig.getProperty(attribute));
        return dpToPx(raw > 0 ? raw : defaultValue);
    }

    /**
     * Returns layout resource id of the font size popup
     */
    @Override
    protected int getFontSizeLayoutId()
    {
        return R.layout.popup_fontsize;
    }

    /**
     * Returns resource id of the seek bar
     */
    @Override
    protected int getSeekBarId()
    {
        return R.id.seekBar1;
    }

    /**
     * Returns the on-screen bounds of the view, shifted left by leftOffset
     * @param view view to measure
     * @param leftOffset amount subtracted from the left position
     * @return bounds of the view
     */
    private Rect getViewBounds(View view, int leftOffset) {
        // Bounds are in screen coordinates, the same space as MotionEvent raw coordinates used in
        // highlightOnTouch.
        Rect bounds = new Rect();
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);

        // A view at screen x 300 with offset 40 and width 50 gets left 260 and right 310; top and
        // bottom are not shifted.
        bounds.left = xy[0] - leftOffset;
        bounds.top = xy[1];
        bounds.right = bounds.left + view.getWidth();
        bounds.bottom = bounds.top + view.getHeight();

        return bounds;
    }

    /**
     * Notifies the listener that a verse of a chapter was selected.
     * @param chapter chapter number
     * @param verse verse number
     */
    private void notifyVerseSelected(int chapter, int verse)
    {
        listener.onVerseSelected(chapter, verse);
    }

    /**
     * Does nothing for a null tab layout. Color.parseColor throws IllegalArgumentException on a
     * malformed string, so configured tab colors must be valid color text.
     */
    private void styleTabs(TabLayout tabLayout) {
        if (tabLayout != null){
            String background = getConfig().getStylePropertyValue("ui.selector.tabs", "background-color");
            if (StringUtils.isNotEmpty(background)){
                tabLayout.setBackgroundColor(Color.parseColor(background));
            }
            String color = getConfig().getStylePropertyValue("ui.selector.tabs", "color");
            if (StringUtils.isNotEmpty(color)){
                int selectedColor = Color.parseColor(color);
                tabLayout.setSelectedTabIndicatorColor(selectedColor);
                // Unselected tab text is light gray and the selected tab uses the configured color
                // for both text and indicator.
                tabLayout.setTabTextColors(Color.LTGRAY, selectedColor);
            }
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setSelectedTabIndicatorHeight(dpToPx(4));
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                tabLayout.setLayoutDirection(getLayoutDirection());

            // Switching tabs resizes the popup to the height saved for that page: position 0 uses
            // contentHeight, 1 uses verseContentHeight, and any other position gives 0.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int height = 0;
                    if (tab.getPosition() == 0) height = contentHeight;
                    else if (tab.getPosition() == 1) height = verseContentHeight;
                    updateHeight(height);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private void applyTabFont(TabLayout tabLayout, String xpath) {
        // One typeface is looked up once and applied to every tab label.
        Typeface typeface = getFontManager().getTypeface(bibleData, xpath, getActivity());

        // Walks TabLayout's own children: the first child is taken as the tab strip and each of
        // its children as a tab view group, and only the TextView children of each tab are
        // restyled.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = slidingTabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);
            int tabChildCount = tab.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView textView = (TextView) tabViewChild;
                    getFontManager().applyTypeface(bibleData, textView, xpath, typeface);
                }
            }
        }
    }

    private void highlightOnTouch(MotionEvent event, ObservableScrollView scrollView, Map<SelectButton,Rect> rects) {
        // Only down, move and up change colors; other actions, such as cancel, leave the colors as
        // they are.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE|| event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            // Adding the scroll offset turns the on-screen touch point into the position the
            // rectangles were measured at. A button measured with top 500 is at screen y 300 after
            // a 200 px scroll, so a touch at raw y 310 is tested as 510 and hits it.
            int y = (int)event.getRawY() + scrollView.getScrollY();

            // Measures the buttons if a rebuild has happened since the last measurement, so the
            // first touch after a rebuild still has rectangles to test.
            cacheButtonBounds();

            for (Map.Entry<SelectButton,Rect> entry : rects.entrySet()) {
                SelectButton button = entry.getKey();
                // The button under the finger gets the highlight color and every other button gets
                // its own color back; on ACTION_UP all buttons get their own color back, so the
                // highlight lasts only while the finger is down.
                button.setBackgroundColor(entry.getValue().contains(x, y) && event.getAction() != MotionEvent.ACTION_UP ? getHighlightColor() : button.getBackColor());
            }
        }

    }

    private void addLayoutListener(View view) {
        // Runs after every layout pass of the rows, but cacheButtonBounds does no work once
        // positionsCached is set, so only the first pass after a build measures.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cacheButtonBounds();
                }
            });
    }

    private void setBookClickListener(TextView bookView) {
        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the book's position in the collection as a string, set in
                // buildBookPopup.
                int book = StringUtils.toInt((String) view.getTag());
                // The popup is dismissed before the listener runs, so the listener sees no open
                // selector or footnote fragments.
                dismiss();
                notifyBookSelected(book);
            }
        });
    }

    /**
     * Fills verseRows with one button per verse of the given chapter, using the columnCount and
     * chromeSize chosen by showChapters, then sizes the popup to fit. Each call replaces the
     * previous verse buttons and their rectangles.
     */
    private void buildVerseGrid(Chapter chapter) {
        ScriptureConfig config = bibleData.getConfig();
        Book book = bibleData.getCurrentBook();
        BookCollection scripture = getBookCollection();
        verseButtons = createButtonList();

        // Initialize verse range
        int fromVerse = StringUtils.parseInt(chapter.getFirstVerse());
        int toVerse = StringUtils.parseLastInt(chapter.getLastVerse());

        // Set verse style variables
        Style verseStyle = config.getStyle("ui.button.verse-number", scripture, book);
        int width = getConfigDimension(verseStyle, "width", defaultVerseWidth);
        int height = getConfigDimension(verseStyle, "height", defaultVerseHeight);
        int horizontalMargin = dpToPx(smallSpacing);
        int verticalPadding = dpToPx(rowPadding);
        int popupPadding = dpToPx(cellMargin);
        // A row is the button height plus the margin above and below it, e.g. a 50 px button with
        // 2 px margins gives a 54 px row.
        int rowHeight = height + horizontalMargin * 2;

        // The verse style must give a background color, since Color.parseColor throws on a
        // malformed string; a missing text color falls back to black.
        int backColor = Color.parseColor(config.getPropertyValue(verseStyle, "background-color"));
        String color = config.getPropertyValue(verseStyle, "color");
        int textColor = StringUtils.isNotEmpty(color) ? Color.parseColor(color) : Color.BLACK;
        Typeface typeface = getFontManager().getStyleTypeface(getActivity(), bibleData, verseStyle);
        int fontSize = verseStyle.getIntProperty("font-size");
        int fontStyle = getFontManager().getTypefaceStyle(bibleData, verseStyle);

        // The base height is the chrome less the two popup paddings, plus the tab bar. Each new
        // row adds rowHeight, so 23 verses in 5 columns make 5 rows and add 5 × rowHeight.
        int recommendedHt = chromeSize - popupPadding * 2 + getTabBarHeight();
        boolean startRtl = scripture.isRightToLeft();

        ViewGroup row = null;
        SelectButton prevVerse = null;
        int col = 0;

        // Rows left from an earlier chapter are removed, so choosing another chapter replaces the
        // grid instead of adding to it.
        verseRows.removeAllViews();

        // Generate buttons
        for(int i=fromVerse; i<=toVerse; i++) {
            // Chapter introduction
            String verseIndex = Integer.toString(i);
            String verse;
            // Verse numbers are formatted by the collection's number system; verse 0 shows the
            // introduction symbol but keeps tag "0", which the click listener reports as the
            // chapter.
            if (i > 0)
                verse = scripture.getNumberSystem().format(verseIndex);
            else
                verse = getString("Chapter_Introduction_Symbol");

            // When col reaches columnCount or is null it's time
            // to start a new row.
            if (row == null || col == columnCount) {
                // Left-to-right rows are horizontal LinearLayouts that place buttons in order;
                // right-to-left rows are RelativeLayouts where each button is placed by a rule
                // against the one before it.
                if (!startRtl) {
                    row = new LinearLayout(getActivity());
                    ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    row = new RelativeLayout(getActivity());
                    row.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
                verseRows.addView(row);
                recommendedHt += rowHeight;
                col = 0;

                // Clearing prevVerse makes the first button of the new row align to the right edge
                // instead of to a button in the previous row.
                prevVerse = null;
            }
            SelectButton newButton = createButton(width, height, horizontalMargin, verticalPadding, startRtl);
            // The LEFT_OF rule below finds its anchor by id among the row's children, so each
            // verse button gets a distinct id.
            newButton.setId(1000 + i);
            newButton.setBackgroundColor(backColor);
            newButton.setTextColor(textColor);
            newButton.setTypeface(typeface, fontStyle);
            newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            newButton.setText(verse);
            // The tag holds the unformatted verse number so the click listener can parse it
            // whatever numbering system the label uses.
            newButton.setTag(verseIndex);

            setVerseClickListener(newButton);

            // If the newButton is RTL, then it is position on
            // the right side of the existing elements requiring
            // another rule is needed when creating the layout params.
            if (startRtl) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newButton.getLayoutParams();
                if (prevVerse == null)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                else
                    params.addRule(RelativeLayout.LEFT_OF, prevVerse.getId());
            }

            row.addView(newButton);
            verseButtons.add(newButton);

            prevVerse = newButton;
            col++;
        } // end forloop

        // New buttons have no rectangles yet, so the next layout pass or touch has to measure
        // them.
        positionsCached = false;
        // Saved so the tab listener can restore this height when the user comes back to the verse
        // tab.
        verseContentHeight = recommendedHt;
        updateHeight(recommendedHt);
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    private void buildBookPopup(boolean showList) {
        ScriptureConfig config = bibleData.getConfig();
        Book curBook = bibleData.getCurrentBook();
        BookCollection scripture = getBookCollection();

        // Initialize book grid variables
        selectedScrollY = 0;
        int horizontalMargin = dpToPx(smallSpacing);
        int verticalPadding = dpToPx(rowPadding);
        int popupPadding = dpToPx(cellMargin);
        int sideMargin = dpToPx(gridSpacingLarge);

        // Inflate the popup_layout.xml and get a reference to the rows
        // layout and scroll view.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup window supplies the container, which is why
        // the InflateParams lint warning is suppressed.
        View popupView = layoutInflater.inflate(R.layout.popup_select, null);
        LinearLayout rowsLayout = (LinearLayout)popupView.findViewById(R.id.rows);
        bookScrollView = (ObservableScrollView) popupView.findViewById(R.id.scrollView);
        bookScrollView.setScrollViewListener(this);

        // Apply the padding, etc. and determine how wide the popup box is
        rowsLayout.setPadding(verticalPadding + popupPadding, verticalPadding, verticalPadding + popupPadding, verticalPadding);
        bookScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starting width, capped by the screen; it is replaced below by the exact width the chosen
        // columns need.
        int width = getPopupWidth();

        // Width taken up by the margins and padding around the grid
        int chromeWidth = (sideMargin * 2) + (dpToPx(gridSpacingSmall) * 2) + (verticalPadding * 2);
        int paddingWidth = popupPadding * 2;
        // At a density of 1 this is 16 + 12 + 6 + 6 = 40 px. The same chrome less the padding
        // width is also used as the starting height further down.
        chromeWidth = chromeWidth + paddingWidth;

        // Set book variables for a one column list or grid format
        Style bookStyle;
        int height, boxWidth;
        // Local value, so the field used by the verse grid keeps the count set by showChapters.
        int columnCount;
        String confId = showList? "ui.button.book-list" : "ui.button.book-grid";
        bookStyle = config.getStyle(confId, scripture);

        // List mode has one full-width column with doubled vertical padding; grid mode takes its
        // box width from the style.
        if (showList) {
            height = getConfigDimension(bookStyle,"height", defaultBookHeight);
            verticalPadding = dpToPx(mediumSpacing) * 2;
            boxWidth = (width - chromeWidth) - horizontalMargin * 2;
            columnCount = 1;
        } else {
            height = getConfigDimension(bookStyle,"height", defaultBookHeight);
            boxWidth = getConfigDimension(bookStyle,"width", defaultBookWidth);
            verticalPadding = dpToPx(mediumSpacing);
            // Fits as many boxes as possible into the space left after the chrome. For example,
            // 400dp minus about 44dp of chrome, divided by a 54dp slot (50 plus 2×2 margin), gives
            // 6 columns. A very narrow screen could give 0 columns.
            columnCount = (width - chromeWidth) / (boxWidth + horizontalMargin * 2);
        }

        // Set the total width the popup will take up on the screen
        width = (boxWidth + horizontalMargin * 2) * columnCount + chromeWidth;
        // Label space is the box width less 9 dp. The popup width above is set to exactly the
        // column slots plus chrome, e.g. 6 slots of 54 px plus 40 px gives 364 px; with 0 columns
        // it is the chrome alone.
        int textWidth = boxWidth - dpToPx(9);

        String tag = "ui.text.book-group-title";
        Style groupTitleStyle = config.getStyle(tag, scripture);
        // Height starts at the chrome without the popup padding; each group title and each row
        // adds to it as it is created.
        int recommendedHt = chromeWidth - paddingWidth;
        int groupTitleHeight = getConfigDimension(groupTitleStyle,"height", defaultGroupTitleHeight);

        // Initialize popup variables
        bookButtons = createButtonList();
        positionsCached = false;

        // Kept in a field because isBookShown reads it for every book.
        showGlossary = config.hasFeature("book-show-glossary");
        // Both start empty, so the first book with a non-empty color or group triggers a change; a
        // first book whose group is empty gets no title.
        String colorName = "";
        String groupName = "";
        ViewGroup row = null;

        String colorTheme = config.getColorTheme();

        int defaultBackColor = DisplayUtils.parseColor(config.getPropertyValue(bookStyle,"background-color"),Color.WHITE);
        int textColor = DisplayUtils.parseColor(config.getPropertyValue(bookStyle,"color"),Color.BLACK);
        Typeface typeface = getFontManager().getStyleTypeface(getActivity(), bibleData, bookStyle);
        int fontSize = bookStyle.getIntProperty("font-size");
        int fontStyle = getFontManager().getTypefaceStyle(bibleData, bookStyle);
        boolean displayGroup = config.hasFeature("book-group-titles");
        int bookCount = scripture.getBooks().size();
        boolean startRtl = scripture.isRightToLeft();
        SelectButton prevButton = null;
        int col = 0;

        String label;
        boolean newrow = false;
        // Offset, within the scrolling rows, of the row being filled; copied into selectedScrollY
        // when the current book lands in it.
        int rowScrollY = 0;
        int backColor = defaultBackColor;

        // Generate buttons
        for (int i=0; i<bookCount; i++) {
            Book book = scripture.getBooks().get(i);

            // Determine if the book (e.g. the glossary) should be shown.
            if (!isBookShown(book))
                continue;

            // Display the group title.
            if (displayGroup && !book.getGroup().equals(groupName)) {
                groupName = book.getGroup();

                String groupTitle = getString(book.getGroupTitle(groupName));
                ViewGroup groupRow = new LinearLayout(getActivity());
                ((LinearLayout) groupRow).setOrientation(LinearLayout.HORIZONTAL);
                rowsLayout.addView(groupRow);
                TextView groupText = new TextView(getActivity());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,groupTitleHeight);
                params.setMargins(horizontalMargin,horizontalMargin,horizontalMargin,horizontalMargin);
                groupText.setLayoutParams(params);

                applyStyle(groupText, groupTitleStyle);
                groupText.setGravity(getStartGravity(scripture));
                // Right-to-left labels get a leading space so the text does not touch the right
                // edge.
                groupText.setText((startRtl ? " " : "") + groupTitle);
                groupRow.addView(groupText);

                // Title rows add their height plus top and bottom margins; newrow makes the next
                // row's scroll offset back up over this title.
                recommendedHt += (horizontalMargin*2)+groupTitleHeight;
                newrow = true;
                // The books after a group title start on a new row
                row = null;
            }

            // Determine if the book's background color changes.
            if (!book.getColorName().equals(colorName) && !showList) {
                colorName = book.getColorName();
                if (StringUtils.isEmpty(colorName))
                    backColor = defaultBackColor;
                else
                    backColor = DisplayUtils.parseColor(config.getColorDefinitions().getColor(book.getColorName(), colorTheme),defaultBackColor);
            }

            // When col reaches columnCount or is null it's time
            // to start a new row.
            if (row == null || col == columnCount) {
                if (!startRtl) {
                    row = new LinearLayout(getActivity());
                    ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    row = new RelativeLayout(getActivity());
                    row.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
                rowsLayout.addView(row);

                // Scroll position of the row, including a group title just above it
                rowScrollY = recommendedHt - chromeWidth + paddingWidth;
                // Backing up over a title just added makes scrolling to the row also show its
                // title. For example, two 54 px rows and then a 34 px title give an offset of 142,
                // less 34 gives 108, the title's top.
                if (newrow) {
                    rowScrollY -= groupTitleHeight + (horizontalMargin*2);
                }

                recommendedHt += height + horizontalMargin * 2;
                col = 0;

                prevButton = null;
                newrow = false;
            }

            // Compared by identity, so only the very object returned as the current book marks its
            // row.
            if (book == curBook) {
                selectedScrollY = rowScrollY;
            }

            // Create button layout group
            SelectButton newButton = createButton(boxWidth, height, horizontalMargin, verticalPadding, startRtl);
            // Ids come from the collection position, so they stay distinct even when hidden books
            // leave gaps; the RTL rule below looks up the previous button by this id.
            newButton.setId(100 + i);
            // The tag is the position in the collection, not a book number; the click listener
            // passes it as the selected book.
            newButton.setTag(Integer.toString(i));
            newButton.setBackgroundColor(backColor);
            newButton.setTextColor(textColor);
            newButton.setTypeface(typeface, fontStyle);
            newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // Format label for text area
            if (showList){
                // List labels use the long name and fall back to the short name; grid labels try
                // the abbreviation, then the long name, then the name.
                newButton.setGravity(getStartGravity(scripture));
                String value = book.getLongName();
                if (StringUtils.isEmpty(value))
                    value = book.getName();
                label = (startRtl ? " " : "") + value;
                newButton.setText(label);
            } else {
                String value = book.getAbbreviation();
                if (StringUtils.isEmpty(value))
                    value = book.getLongName();
                if (StringUtils.isEmpty(value))
                    value = book.getName();
                newButton.setText(value);

                // The placement rule is needed only in grid mode; list rows hold one button each,
                // since list mode has a single column.
                if (startRtl) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newButton.getLayoutParams();
                    if (prevButton == null)
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    else
                        params.addRule(RelativeLayout.LEFT_OF, prevButton.getId());
                }
            }

            // Fits the label into textWidth, the space left after the box width less 9 dp.
            DisplayUtils.fitText(newButton, textWidth);
            // Only grid buttons get the touch highlight; list buttons respond to clicks alone.
            if (!showList)
                setBookTouchListener(newButton);
            setBookClickListener(newButton);

            row.addView(newButton);
            bookButtons.add(newButton);

            prevButton = newButton;
            col += 1;
        }

        // Draw the clicked component and place
        // the pop-up vertically adjacent
        int backgroundColor = getSelectorBackgroundColor();
        // Both the outer view and the rows get the selector background so there is no gap of
        // another color between them.
        popupView.findViewById(R.id.insideView).setBackgroundColor(backgroundColor);
        rowsLayout.setBackgroundColor(backgroundColor);
        // Measuring waits for layout, because before layout every button reports zero size and no
        // screen position.
        addLayoutListener(rowsLayout);
        int gravity = isRtl() ? Gravity.RIGHT : Gravity.LEFT;
        // Gravity follows the configured layout direction, not the collection's text direction
        // used for rows.
        showPopup(popupView, width, recommendedHt, gravity);

        // Scroll to current book
        if (selectedScrollY > 0) {
            selectedButtonHeight = height;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int popupHeight = bookScrollView.getHeight();
                    if (popupHeight < (selectedScrollY + selectedButtonHeight))
                        bookScrollView.scrollTo(0, selectedScrollY);
                }
            }, 100);
        }
    }

    /**
     * Glossary books follow the book-show-glossary feature; every other book is shown.
     */
    private boolean isBookShown(Book book) {
        if (book.isGlossary()) {
            return showGlossary;
        }
        return true;
    }

    /**
     * Chapter buttons share the book highlight path because they live in bookButtons, bookRects
     * and bookScrollView.
     */
    private void setChapterClickListener(final TextView chapterView) {
        setBookTouchListener(chapterView);
        chapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                // The introduction tag maps to chapter 0; every other tag must be a plain decimal
                // chapter number, as set from getNumberString.
                int chapter = tag.equals(introTag) ? 0 : Integer.parseInt(tag);
                Chapter chapterData = null;
                boolean isVerseGrid = false;
                // The verse tab is used only for a real chapter with verses while the verse
                // selector is enabled; the introduction, or a chapter without verses, dismisses
                // the popup and reports the chapter.
                if (chapter > 0) {
                    chapterData = bibleData.getCurrentBook().getChapter(chapter);
                    isVerseGrid = isVerseSelectorShown() && chapterData.hasVerses();
                }

                if (isVerseGrid) {
                    currentChapter = chapter;
                    buildVerseGrid(chapterData);
                    // Moving to page 1 fires the tab listener, which resizes the popup to the
                    // height buildVerseGrid just stored.
                    viewPager.setCurrentItem(1, true);
                } else {
                    dismiss();
                    notifyChapterSelected(chapter);
                }
            }
        });
    }

    private void handleBookLink(String link) {
        // Links starting "B-" close the popup and report the number after the prefix, so "B-12"
        // reports book 12; any other link leaves the popup open and does nothing.
        link = StringUtils.normalize(link);
        if (link.startsWith("B-")) {
            dismiss();
            // A link "B-n" reports book n.
            int book = Integer.parseInt(link.substring(2));
            notifyBookSelected(book);
        }
    }

    private void setVerseClickListener(TextView verseView) {
        setVerseTouchListener(verseView);
        verseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verse 0 is the introduction button, so it reports the chapter alone; any other
                // verse reports chapter and verse.
                int verse = StringUtils.toInt((String) view.getTag());
                dismiss();
                if (verse > 0)
                    notifyVerseSelected(currentChapter, verse);
                else
                    notifyChapterSelected(currentChapter);
            }
        });
    }

    /**
     * Returning false lets the click listener still receive the tap after the highlight is drawn.
     */
    private void setBookTouchListener(TextView chapterView) {
        chapterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highlightOnTouch(event, bookScrollView, bookRects);
                return false;
            }
        });
    }
    /**
     * Same as the book touch path, but tests the verse scroll view and verse rectangles.
     */
    private void setVerseTouchListener(TextView verseView) {
        verseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highlightOnTouch(event, verseScrollView, verseRects);
                return false;
            }
        });
    }

    private void notifyBookSelected(int book) {
        listener.onBookSelected(book);
    }

    private void notifyChapterSelected(int chapter) {
        listener.onChapterSelected(chapter);
    }

    private boolean isCustomPopup() {
        // The application decides whether books are shown as the HTML panel or as native buttons.
        return getScriptureApp().isCustomBookSelect();
    }

    private int getPopupWidth() {
        // Asks for 250 dp in list mode and 400 dp in grid mode, capped at the screen width less 20
        // px. On a 360 px screen at density 2, 400 dp is 800 px, so the width is 340 px.
        int recommendedPopupWidth = isListMode()? 250 : 400;
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        return Math.min(screenWidth - 20, dpToPx(recommendedPopupWidth));
    }

    private boolean isListMode() {
        String bookSelect = getConfig().getFeatures().getString("book-select");
        // An empty value or "list", in any case, selects list mode; any other value selects the
        // grid.
        return StringUtils.isEmpty(bookSelect) || bookSelect.equalsIgnoreCase("list");
    }

    /**
     * Builds the book selector as HTML in a scripture panel; taps on book links come back through
     * handleBookLink, and the popup is sized from what the HTML builder reports.
     */
    private void buildFragmentPopup() {
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_select, null);

        // Only one panel exists at a time; the previous one is destroyed before a new one replaces
        // it.
        if (contentPanel != null) {
            contentPanel.destroy();
            contentPanel = null;
        }

        LinearLayout insideView = (LinearLayout)popupView.findViewById(R.id.insideView);
        // Clears the layout's own children so the panel is the only content.
        insideView.removeAllViews();

        contentPanel = getScriptureApp().createScripturePanel(bibleData, getActivity());

        // Zero height with a weight lets the panel's height come from the weight instead of its
        // content.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f);
        contentPanel.setLayoutParams(layoutParams);
        insideView.addView(contentPanel, 0);

        // The panel is prepared and activated before it gets a link listener and content.
        contentPanel.prepare();
        contentPanel.activate();
        final LinkListener linkListener = new LinkListener() {
            @Override
            public void onLinkClicked(String link) {
                handleBookLink(link);
            }
        };
        contentPanel.setLinkListener(linkListener);
        BookSelectBuilder builder = new BookSelectBuilder(bibleData);
        // The builder works in dp, so the pixel width is converted for it and its reported width
        // and height are converted back for the window.
        int widthDp = pxToDp(getPopupWidth());
        String htmlText = builder.buildHtml(getBookCollection(), widthDp);
        contentPanel.loadContent(htmlText);
        int gravity = isRtl() ? Gravity.RIGHT : Gravity.LEFT;
        showPopup(popupView, dpToPx(builder.getWidth()), dpToPx(builder.getHeight()), gravity);
    }

    private boolean isRtl() {
        // A layout-direction of 1 means right to left; when the property is missing the default 0
        // gives left to right.
        return getConfig().getLayoutProperties().getInt("layout-direction", 0) == 1;
    }

    private BookCollection getBookCollection() {
        return bibleData.getCurrentBookCollection();
    }

    /**
     * Each build gets a fresh list, so buttons from an earlier build are no longer measured or
     * highlighted.
     */
    private ArrayList<SelectButton> createButtonList() { return new ArrayList<>(); }

    private boolean isVerseSelectorShown() {
        ScriptureConfig config = bibleData.getConfig();
        // Verse selection needs verse numbers enabled, the show-verse-selector feature and a
        // current book with verses.
        if (!config.isVerseNumbersEnabled() || !config.getFeatures().getBoolean("show-verse-selector"))
            return false;
        else
            return bibleData.getCurrentBook().hasVerses();
    }

    /**
     * Fixed tab bar height of 48 dp, added to the popup height whenever the verse tab exists.
     */
    private int getTabBarHeight() { return dpToPx(48); }

    /**
     * Records screen rectangles for the current book or chapter buttons and, once a verse grid
     * exists, for the verse buttons. It runs from the layout listener and from touches, and does
     * nothing until a rebuild clears positionsCached.
     */
    private void cacheButtonBounds() {
        if (!positionsCached) {
            bookRects.clear();
            // bookButtons is set by each build before the layout listener is added, so it is
            // filled by the time this runs.
            for (SelectButton bookButton : bookButtons) {
                Rect bounds = getViewBounds(bookButton, 0);
                bookRects.put(bookButton, bounds);
            }

            if (verseButtons != null) {
                verseRects.clear();
                for (SelectButton verseButton : verseButtons) {
                    // Verse rectangles are shifted left by the verse scroll view's left edge
                    // within its parent, so bounds measured while that page sits offset inside the
                    // pager match touches once the page is shown.
                    Rect bounds = getViewBounds(verseButton, verseScrollView.getLeft());
                    verseRects.put(verseButton, bounds);
                }
            }

            positionsCached = true;
        }
    }

    private FragmentManager getFragmentManager() { return fragmentManager; }

    @Override
    public void dismiss() {
        super.dismiss();

        // Pops the first footnote entry and every entry added after it; with no such entry the pop
        // removes nothing.
        getFragmentManager().popBackStack(firstPopupKey, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * Shows a footnote as a dialog fragment tagged "popup", replacing any footnote already shown.
     * Only the first one in a chain names its back stack entry, so dismiss can pop the whole chain
     * at once.
     */
    public void showFootnote(String footnote, FootnoteInfo footnoteExtraData)
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("popup");
        String backName = null;
        if (prev != null) {
            // A footnote already open is removed in the same transaction, so only one is on
            // screen.
            transaction.remove(prev);
        } else {
            backName = firstPopupKey; // establish backstack entry
        }
        // A null name adds an unnamed entry that stays above the named first entry.
        transaction.addToBackStack(backName);

        // The footnote background comes from the body.footnote style and must parse as a color.
        int backColor = Color.parseColor(bibleData.getConfig().getStylePropertyValue("body.footnote", "background-color"));
        // show commits the transaction, including the removal and the back stack entry.
        FootnotePopupFragment frag = FootnotePopupFragment.newInstance(footnote, backColor);
        frag.setFootnoteInfo(footnoteExtraData);
        frag.show(transaction, "popup");     // create and display new popup
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Update button backgrounds only for the bookScrollView
        if(scrollView == bookScrollView && y != oldy)
            for (Map.Entry<SelectButton,Rect> entry : bookRects.entrySet()) {
                SelectButton button = entry.getKey();
                button.setBackgroundColor(button.getBackColor());
            }
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    public void showChapters(int direction) {
        // Reference objects and load configuration variables
        ScriptureConfig config = bibleData.getConfig();
        BookCollection scripture = getBookCollection();
        Book curBook = bibleData.getCurrentBook();
        final Chapter current = bibleData.getCurrentChapter();
        // With no current chapter, 0 is used, the same number the introduction reports.
        this.currentChapter = current != null? current.getNumber() : 0;

        Style chapterStyle = config.getStyle("ui.button.chapter-number", scripture, curBook);
        Style chapterIntro = config.getStyle("ui.button.chapter-intro", scripture, curBook);
        int width = getConfigDimension(chapterStyle, "width", defaultBookWidth);
        int height = getConfigDimension(chapterStyle, "height", defaultBookHeight);
        int introHeight = getConfigDimension(chapterIntro,"height", defaultIntroHeight);
        int horizontalMargin = dpToPx(smallSpacing);
        int verticalPadding = dpToPx(rowPadding);
        int popupPadding = dpToPx(cellMargin);
        int sideMargin = dpToPx(gridSpacingLarge);
        int innerPadding = dpToPx(rowPadding);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView;
        LinearLayout rowsLayout;

        // The tabbed layout has two pages, each with its own rows and scroll view; the plain
        // layout has one.
        boolean showTabs = isVerseSelectorShown();
        if (showTabs) {
            popupView = layoutInflater.inflate(R.layout.popup_select_tabs, null);
            rowsLayout = (LinearLayout) popupView.findViewById(R.id.rows1);
            verseRows = (LinearLayout) popupView.findViewById(R.id.rows2);
            bookScrollView = (ObservableScrollView) popupView.findViewById(R.id.scrollView1);
            bookScrollView.setScrollViewListener(this);
            verseScrollView = (ObservableScrollView) popupView.findViewById(R.id.scrollView2);
            verseScrollView.setScrollViewListener(this);
            viewPager = (ViewPager)popupView.findViewById(R.id.pager);

            TabLayout tabLayout = (TabLayout)popupView.findViewById(R.id.tabs);
            styleTabs(tabLayout);

            SelectPagerAdapter adapter = new SelectPagerAdapter(popupView);
            viewPager.setAdapter(adapter);
            // setupWithViewPager makes the tabs from the adapter, so the adapter is set first and
            // the tab font is applied only after the tab views exist.
            tabLayout.setupWithViewPager(viewPager);
            applyTabFont(tabLayout, "ui.selector.tabs");
        } else {
            popupView = layoutInflater.inflate(R.layout.popup_select, null);
            rowsLayout = (LinearLayout) popupView.findViewById(R.id.rows);
            bookScrollView = (ObservableScrollView) popupView.findViewById(R.id.scrollView);
            bookScrollView.setScrollViewListener(this);
        }

        rowsLayout.setPadding(
            popupPadding + innerPadding,
            popupPadding,
            popupPadding + innerPadding,
            popupPadding);

        // The verse rows get the same padding as the chapter rows so both pages line up.
        if (verseRows != null) {
            verseRows.setPadding(
                popupPadding + innerPadding,
                popupPadding,
                popupPadding + innerPadding,
                popupPadding);
        }

        bookScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        List<Chapter> chapters;
        // With hide-empty-chapters the grid shows only chapters that have content, so grid
        // position and chapter number can differ; tags keep the real number.
        if (config.hasFeature("hide-empty-chapters"))
            chapters = curBook.getNonEmptyChapters();
        else
            chapters = curBook.getChapters();

        // Height taken up by the margins and padding around the grid
        int paddingHeight = innerPadding * 2;
        // Chrome around the chapter grid: outer side margins, inner spacing and top/bottom margins
        // on both edges, plus the row padding added on the next line. chromeSize is reused as
        // both the vertical and the horizontal chrome when sizing the grid.
        chromeSize = sideMargin * 2 + dpToPx(gridSpacingSmall) * 2 + popupPadding * 2;
        chromeSize = chromeSize + paddingHeight;

        // Determine maximum grid size based upon screen dimensions
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // The grid may use at most 97% of the screen width and 80% of the screen height.
        int maximumWidth = (int)(screenWidth * 0.97);
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        int maximumHeight = (int)(screenHeight * 0.80);
        int rowHeight = height + horizontalMargin * 2;
        int introRowHeight = introHeight + horizontalMargin * 2;


        // Calculate minimum grid layout
        columnCount = 5;
        boolean doLoop = true;
        // Widen the grid one column at a time, starting at 5, until the grid fits within 80% of
        // the screen height or one more column would push it past 97% of the screen width. For
        // example, 150 chapters at 5 columns need 30 rows, so columns groupRow until the height fits
        // or the width cap is reached.
        while (doLoop) {

            //Determine dimensions for chapter grid
            int rows = (int)Math.ceil((double)chapters.size() / columnCount);
            // At density 1 with 50 px buttons, chromeSize is 16 + 12 + 6 + 6 = 40 and a row is 54.
            // With 150 chapters and an 80% limit of 1024 px, 8 columns need 19 rows, 40 + 1026 =
            // 1066, too tall, while 9 columns need 17 rows, 40 + 918 = 958, so the loop stops at
            // 9.
            int neededHeight = chromeSize + rows * rowHeight;
            int neededWidth = chromeSize + columnCount * (width + horizontalMargin * 2);
            if (curBook.hasIntroduction())
                neededHeight = neededHeight + introRowHeight;

            // Stops when the height fits, or when the width is within one column slot of the
            // limit, so the grid never grows wider than the screen allows even if it stays too
            // tall.
            if (neededHeight <= maximumHeight || neededWidth >= maximumWidth - (width + horizontalMargin * 2))
                doLoop = false;
            else
                columnCount += 1;
        }

        // Determine cached rects
        bookButtons = createButtonList();
        positionsCached = false;

        // popup height is the grid height + popup padding
        int gridHeight = chromeSize - paddingHeight;

        // popup width is the grid width + side padding
        int gridWidth = chromeSize + columnCount * (width + horizontalMargin * 2);


        // Create intro button in the first rows layout.
        if (curBook.hasIntroduction()) {
            ViewGroup row = new LinearLayout(getActivity());
            ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
            rowsLayout.addView(row);

            // The introduction spans all columns plus the margins between them: 5 columns of 50 px
            // with 2 px margins give 250 + 16 = 266 px.
            int introWidth = width * columnCount + horizontalMargin * 2 * (columnCount - 1);
            gridHeight += introRowHeight;
            SelectButton newButton = createButton(introWidth, introHeight, horizontalMargin, verticalPadding, false);
            String bkgColor = config.getPropertyValue(chapterIntro, "background-color");
            // The intro style must give a background color that Color.parseColor accepts.
            int backColor = Color.parseColor(bkgColor);
            newButton.setBackgroundColor(backColor);
            String color = config.getPropertyValue(chapterIntro, "color");
            int textColor = StringUtils.isNotEmpty(color) ? Color.parseColor(color) : Color.BLACK;
            newButton.setTextColor(textColor);
            applyStyle(newButton, chapterIntro);
            newButton.setText(getString("Chapter_Introduction_Title"));
            // This tag makes a click report chapter 0 and dismiss, since chapter 0 never opens the
            // verse grid.
            newButton.setTag(introTag);
            setChapterClickListener(newButton);
            row.addView(newButton);
            // Added to bookButtons so the introduction gets the same touch highlight as the
            // chapter buttons.
            bookButtons.add(newButton);
        }

        // Create chapter buttons
        ViewGroup row = null;
        int col = 0;
        String color;
        String bkgColor = config.getPropertyValue(chapterStyle, "background-color");
        int backColor = Color.parseColor(bkgColor);
        color = config.getPropertyValue(chapterStyle, "color");
        int textColor = StringUtils.isNotEmpty(color) ? Color.parseColor(color) : Color.BLACK;
        Typeface typeface = getFontManager().getStyleTypeface(getActivity(), bibleData, chapterStyle);
        int fontSize = chapterStyle.getIntProperty("font-size");
        int fontStyle = getFontManager().getTypefaceStyle(bibleData, chapterStyle);
        boolean startRtl = scripture.isRightToLeft();
        SelectButton prevChapter = null;

        for(int i=0; i<chapters.size(); i++) {
            final Chapter chapter = chapters.get(i);

            // Set chapter label and tag value
            String chapterIndex = chapter.getNumberString();
            String label;
            if (chapter.hasTitle() )
                label = chapter.getTitle();
            else
                label = scripture.getNumberSystem().format(chapterIndex);

            // When col reaches columnCount or is null it's time
            // to start a new row.
            if (row == null || col == columnCount) {
                if (!startRtl) {
                    row = new LinearLayout(getActivity());
                    ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    row = new RelativeLayout(getActivity());
                    row.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
                rowsLayout.addView(row);
                prevChapter = null;

                // Each new row adds its height to the popup height, so the height grows with the
                // number of rows.
                gridHeight += height + horizontalMargin * 2;
                col = 0;
            }

            SelectButton newButton = createButton(width, height, horizontalMargin, verticalPadding, startRtl);
            // Ids follow the grid position and let the LEFT_OF rule find the previous chapter in a
            // right-to-left row.
            newButton.setId(i + 100);
            newButton.setBackgroundColor(backColor);
            newButton.setTextColor(textColor);
            newButton.setTypeface(typeface, fontStyle);
            newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            newButton.setText(label);
            newButton.setTag(chapterIndex);

            setChapterClickListener(newButton);

            // If the newButton is RTL, then it is position on
            // the right side of the existing elements requiring
            // another rule is needed when creating the layout params.
            if (startRtl) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newButton.getLayoutParams();
                if (prevChapter == null)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                else
                    params.addRule(RelativeLayout.LEFT_OF, prevChapter.getId());
            }

            row.addView(newButton);
            bookButtons.add(newButton);

            prevChapter = newButton;
            col++;
        }

        // The verse tab is filled from the current chapter, the one a verse tap reports, or from
        // the first chapter when there is none, so the second page is never empty when the popup
        // opens.
        if (showTabs) {
            Chapter chapter = current;
            if (chapter == null)
                chapter = curBook.getFirstChapter();
            buildVerseGrid(chapter);
            // The tab bar sits above both pages, so its height is added to the chapter page's
            // height.
            gridHeight += getTabBarHeight();
        }

        int backgroundColor = getSelectorBackgroundColor();
        popupView.findViewById(R.id.insideView).setBackgroundColor(backgroundColor);
        rowsLayout.setBackgroundColor(backgroundColor);
        addLayoutListener(rowsLayout);

        // Set the minimum height for the popup
        contentHeight = gridHeight;
        // The verse grid has already resized the popup through updateHeight; showPopup then uses
        // the chapter page height, which includes the tab bar when tabs are shown.
        showPopup(popupView, Math.min(maximumWidth, gridWidth), gridHeight,
            direction == 1 ?
            Gravity.RIGHT :
            Gravity.LEFT);
    }

    /**
     * Uses the HTML panel when the application asks for a custom book selector; otherwise builds
     * the list or grid chosen by the book-select feature.
     */
    public void showBooks() {
        if (isCustomPopup()) {
            buildFragmentPopup();
            return;
        }
        buildBookPopup(isListMode());
    }
}

import javax.microedition.lcdui.Graphics;

//**********************************************
public final class ScrollMenu {
    /**
     * item indices to display
     */
    private static int items[];
    /**
     * selected item index
     */
    public static int selectedIndex;

    /**
     * max visible items
     */
    private static int visibleRows = 7;
    /**
     * whether there are more items than visible rows
     */
    private static boolean scrollable;
    /**
     * current visible items
     */
    private static int visibleCount,
            /**
             * scrolling indices
             */
            firstIndex, lastIndex;

    /**
     * Background image ids indexed by backgroundIndex. setItems unloads the previous menu's
     * entry before switching.
     */
    private static int[] backgroundIds = {
        9,
        10,
        12
    };

    /**
     * scrolling position
     */
    private static int scrollY,
            /**
             * in-place scrolling pos
             */
            homeScrollY,
            /**
             * rows beyond the visible ones
             */
            maxScrollRows,
            /**
             * row height
             */
            rowHeight = TextRenderer.lineHeights[1] + (TextRenderer.lineHeights[1] >> 2),
            /**
             * menu height
             */
            listHeight,
            /**
             * header text index, -1 for none
             */
            headerTextIndex;

    private static boolean moved;

    public static final int logoImageIds[] =
            {
                4, 5, 4, 4, 4
            };

    private static int lastBackgroundIndex;

    static {
        // colour triples, built but not referenced
        int[] darkShade = {82, 57, 74};
        int[] lightShade = {120, 85, 122};
    }
    //----------------------------------------------------------------------------------------

    public static void setItems(int[] items, int selectedIndex, int headerText) {
        setItems(items, selectedIndex, headerText, 1);
    }
    //----------------------------------------------------------------------------------------

    /**
     * set values/state and required calculations
     */
    public static void setItems(int[] items, int selectedIndex, int headerText, int backgroundIndex)
    {
        // Unloads the previous entry. Because lastBackgroundIndex starts at 0, the very first call
        // unloads backgroundIds[0].
        if (lastBackgroundIndex != -1) {
            GameScreen.unloadImage(backgroundIds[lastBackgroundIndex]);
        }
        lastBackgroundIndex = backgroundIndex;
        ScrollMenu.items = items;
        ScrollMenu.selectedIndex = selectedIndex;
        // Example: 10 items with 7 visible rows gives scrollable true, visibleCount 7, lastIndex 6
        // and maxScrollRows 3.
        scrollable = visibleRows < items.length;
        visibleCount = visibleRows < items.length ? visibleRows : items.length;
        firstIndex = 0;
        lastIndex = visibleCount - 1;
        // Example: 7 rows with rowHeight 15 gives listHeight 105.
        listHeight = visibleCount * rowHeight;
        headerTextIndex = headerText;

        //center menu:
        homeScrollY = (ScreenLayout.screenHeight >> 1) - (listHeight >> 1) + (rowHeight >> 1);

        scrollY = homeScrollY;
        maxScrollRows = visibleRows < items.length ? items.length - visibleRows : 0;

        moved = false;
    }

    // *********************************************************************
    /**
     * draws menu options with header
     *
     * @return true when the selection is confirmed
     */
    public static boolean draw(Graphics g)
    {
        if (moved) {
            moved = false;
        }
        GameScreen.drawFooter(g);

        if (headerTextIndex != -1)
        {
            TextRenderer.setFont(1);
            TextRenderer.drawText(g, GameScreen.texts[headerTextIndex], 10, 0, ScreenLayout.screenWidth - 20, scrollY, Graphics.HCENTER);
        }
        // When there is a header, the rows start one row height below it.
        final int rowY = scrollY + (headerTextIndex == -1 ? 0 : rowHeight);
        int row = firstIndex;

        while (row <= lastIndex) {
            if (row == selectedIndex) {
                //surrounding band
                g.setColor(0x508000);
                TextRenderer.setFont(1);

                // The highlight band is centered on the row and is 4 pixels taller than the line
                // height of font 1, the selected row's font.
                g.fillRect(ScreenLayout.quarterWidth >> 1, rowY + rowHeight * row - (TextRenderer.lineHeights[TextRenderer.currentFont] >> 1) - 2, ScreenLayout.screenWidth - ScreenLayout.quarterWidth,
                        TextRenderer.lineHeights[TextRenderer.currentFont] + 4);
            }

            if (row == selectedIndex) {
                //background
                g.setColor(row == selectedIndex ? 0xF99DFF : 0xFFCD68);
                g.fillRoundRect(ScreenLayout.quarterWidth >> 1, rowY + rowHeight * row - (TextRenderer.lineHeights[TextRenderer.currentFont] >> 1) - 2, ScreenLayout.screenWidth - ScreenLayout.quarterWidth, TextRenderer.lineHeights[TextRenderer.currentFont] + 4, 13, 13);//borderRadius

                //orillas
                g.setColor(row == selectedIndex ? 0xA114A9 : 0xFA7A13);
                g.drawRoundRect(ScreenLayout.quarterWidth >> 1, rowY + rowHeight * row - (TextRenderer.lineHeights[TextRenderer.currentFont] >> 1) - 2, ScreenLayout.screenWidth - ScreenLayout.quarterWidth, TextRenderer.lineHeights[TextRenderer.currentFont] + 4, 13, 13);//borderRadius
            }

            //draw by order of array
            TextRenderer.setFont(row == selectedIndex ? 1 : 0);

            // items holds indexes into the text table, not the row positions.
            TextRenderer.drawText(g, GameScreen.texts[items[row]],
                    ScreenLayout.centerX,
                    rowY + rowHeight * row + 2,

                    (Graphics.HCENTER | Graphics.VCENTER));

            row++;
        }

        // SCROLLING AND SELECTION LOGIC
        if (GameScreen.isKeyPressed(8448)) {
            moved = true;
            GameScreen.redrawRequested = true;
            // Moving down wraps from the last item to the first. When it wraps, the window and
            // scrollY jump back to the top.
            selectedIndex = selectedIndex < items.length - 1 ? selectedIndex + 1 : 0;

            if (scrollable) {
                if (selectedIndex == 0) {
                    firstIndex = 0;
                    lastIndex = visibleCount - 1;
                    scrollY = homeScrollY;
                } else if (selectedIndex > lastIndex) {
                    lastIndex = selectedIndex;
                    firstIndex = lastIndex - visibleCount + 1;
                    scrollY -= rowHeight;
                }
            }
        } else if (GameScreen.isKeyPressed(4100)) {
            moved = true;
            GameScreen.redrawRequested = true;
            // Moving up wraps from the first item to the last. The window then jumps to the end,
            // scrolled by maxScrollRows rows.
            selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : items.length - 1;

            if (scrollable) {
                if (selectedIndex == items.length - 1) {
                    lastIndex = items.length - 1;
                    firstIndex = lastIndex - visibleCount + 1;
                    // Example: 3 extra rows at a row height of 15 moves the list 45 pixels up from
                    // the home position.
                    scrollY = homeScrollY - (maxScrollRows * rowHeight);
                } else if (selectedIndex < firstIndex) {
                    firstIndex = selectedIndex;
                    lastIndex = firstIndex + visibleCount - 1;
                    scrollY += rowHeight;
                }
            }
        } else if (GameScreen.isKeyPressed(196640)) {
            // Confirm key. The menu state stays as it is, so the caller decides what happens next.
            return true;
        }
        return false;
    }
}
//ScrollMenu

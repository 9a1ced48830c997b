/*
 * Base for screens with pages numbered from 0 to maxPages inclusive, so maxPages is the last
 * index, not a count. init adds the back and page buttons, runs the subclass's initPagedScreen,
 * and then applies the current page. Subclasses show a page in setPagePagedScreen and draw in
 * renderPagedScreen.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.wrapper.ScreenWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

public abstract class PagedScreen extends ScreenWrapper {
    protected int page = 0;
    protected int maxPages;

    public PagedScreen(int maxPages, Object parent) {
        super(parent);
        this.maxPages = maxPages;
    }

    public PagedScreen(int page, int maxPages, Object parent) {
        super(parent);
        // Caps a stored index at the last page.
        this.page = Math.min(page, maxPages);
        this.maxPages = maxPages;
    }

    protected void init() {
        //Top bar
        addClickableWidget(UIWrapper.createBackButton(10, 8, parent));

        //page buttons
        addClickableWidget(UIWrapper.createPreviousPageButton(width / 2 - 60, 8, button -> setPage(Math.max(0, page - 1))));
        // Next stops at maxPages and previous stops at 0, so the page never leaves that range
        // through these buttons.
        addClickableWidget(UIWrapper.createNextPageButton(width / 2 + 40, 8, button -> setPage(Math.min(maxPages, page + 1))));

        // Runs before setPage so the subclass's widgets exist when the page is applied.
        initPagedScreen();

        //Set the page after the pagedScreen has initialized
        setPage(page);
    }

    protected abstract void initPagedScreen();

    @Override
    public void onResize() {
        // The page is applied again after a resize.
        setPage(page);
    }

    private void setPage(int page) {
        this.page = page;
        setPagePagedScreen(page);
    }

    protected abstract void setPagePagedScreen(int newPage);

    @Override
    public void onRender(Object context, int mouseX, int mouseY, float delta) {
        //page text
        drawCenteredText(context, "page: " + (page + 1) + "/" + (maxPages + 1), width / 2, 15, -1);

        renderPagedScreen(context, mouseX, mouseY, delta);
    }

    protected abstract void renderPagedScreen(Object context, int mouseX, int mouseY, float delta);
}

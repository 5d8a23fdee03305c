/*
 * Keeps a back stack of pages displayed in one container. pushPage saves the current page before a
 * subclass replaces it. The pop methods restore a saved page, then clear the container, add that
 * page's view and call onShow. When the current page is null, buildPage is called instead.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fentenix.ui.common.Page;

import java.util.Stack;

public abstract class ScreenStack {
    public Activity context;
    protected ViewGroup container;
    protected Page currentPage;
    private Stack pageStack = new Stack();

    protected ScreenStack(Activity activity, ViewGroup container) {
        this.context = activity;
        this.container = container;
    }

    private void showCurrentPage() {
        if (this.currentPage == null)
            buildPage();
        else {
            this.container.removeAllViews();
            this.container.addView(this.currentPage.view);
            this.currentPage.onShow();
        }
    }

    protected abstract void buildPage();

    /**
     * Returns false and changes nothing when the stack is empty.
     */
    protected boolean popPage() {
        if (this.pageStack.isEmpty()) {
            return false;
        }
        this.currentPage = ((Page) this.pageStack.pop());
        showCurrentPage();
        return true;
    }

    /**
     * Pops every saved page, leaving the first one pushed as current. With an empty stack it only
     * redisplays the current page.
     */
    public final void popToRoot() {
        while (!pageStack.isEmpty()) {
            this.currentPage = ((Page) this.pageStack.pop());
        }
        showCurrentPage();
    }

    /**
     * Whatever is current, including null, is pushed onto the stack.
     */
    protected final void pushPage() {
        this.pageStack.push(this.currentPage);
    }

    /**
     * Needs a non-empty stack: Stack.pop throws EmptyStackException here, whereas popPage returns
     * false.
     */
    public final void showPreviousPage() {
        this.currentPage = ((Page) this.pageStack.pop());
        showCurrentPage();
    }

    public final View getCurrentView() {
        return this.currentPage.view;
    }
}

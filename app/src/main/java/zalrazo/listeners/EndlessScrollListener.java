/*
 * Paging trigger for an AbsListView. onScroll watches item counts and calls loadNextPage when the
 * user nears the end of the list. loading marks a request in flight until totalItemCount grows.
 * loadComplete, set from outside, holds back lists built with viewHasHeader until the owner
 * reports that the load has finished. setCurrentPage and setLoadComplete let the owner adjust this
 * state.
 */
package zalrazo.listeners;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener
{
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private boolean loadComplete = true;
    private final boolean viewHasHeader;

    /**
     * If there is no header constructor will be default and sets to false.
     */
    public EndlessScrollListener()
    {
        this.viewHasHeader = false;
    }

    public EndlessScrollListener(boolean viewHasHeader)
    {
        this.viewHasHeader =viewHasHeader;
    }

    public void setLoadComplete(boolean loadComplete)
    {
        this.loadComplete = loadComplete;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // A shrinking count is treated as a reset: the page goes back to 0. An empty list is also
        // put back into the waiting state.
        if(totalItemCount < previousTotalItemCount)
        {
            currentPage = 0;

            previousTotalItemCount = totalItemCount;

            if(totalItemCount == 0)
            {
                this.loading = true;

                loadComplete = false;
            }
        }

        // For lists built with viewHasHeader, nothing below runs until setLoadComplete(true) is
        // called.
        if (viewHasHeader && !loadComplete)
        {
            return;
        }

        if (loading)
        {
            // The first growth after a request clears loading and advances the page. For example,
            // going from 0 to 20 items moves currentPage from 0 to 1.
            if (totalItemCount > previousTotalItemCount)
            {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }
        }

        if(!loading)
        {
            // Fires when five or fewer items lie beyond the visible window. With 50 items, 10
            // visible and the first visible at 36, the test is 40 <= 41, so currentPage is
            // requested.
            if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 5))
            {
                loadNextPage(currentPage);

                loading = true;

                loadComplete = false;
            }
        }
    }

    protected abstract void loadNextPage(int currentPage);
}

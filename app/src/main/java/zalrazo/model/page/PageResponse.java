/*
 * A generic page wrapper: content holds this page's items, while totalElements is the server's
 * count across all pages. Content stays null until it is set.
 */
package zalrazo.model.page;

import java.util.List;

/**
 * One page of a list; subclasses name the JSON key of the content. totalElements counts all pages.
 */
public class PageResponse<T> {

    private List<T> content;

    private int totalElements;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }
}

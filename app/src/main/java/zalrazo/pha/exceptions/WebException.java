/*
 * A plain bean for the error body, not a Throwable. ignoreUnknown lets error bodies with extra
 * fields still map, keeping just detail.
 */
package zalrazo.pha.exceptions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's error body: {"detail": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebException {

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

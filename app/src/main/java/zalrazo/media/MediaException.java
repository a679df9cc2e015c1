/*
 * Checked exception that carries only a message string.
 */
package zalrazo.media;

public class MediaException extends Exception {
    private static final long serialVersionUID = 4840982722274130817L;

    public MediaException(String error) {
        super(error);
    }
}

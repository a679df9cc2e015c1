/*
 * Declares the contact-support callback that a host activity implements.
 */
package zalrazo.activities.loginRegister;

public interface LoginRegisterInteractionListener {
    void contactSupport();
}

package app.core;

import app.util.StringUtils;

// contains response code and message
// response message can be a system generated message or a custom message
public class BillingResult {

    public String message;
    public int responseCode;

    /**
     *
     * @param id int, response code
     * @param message String, custom message
     */
    public BillingResult (int id, String message) {
        responseCode = id;
        // A null or whitespace-only message falls back to the code's description. Otherwise the
        // description is appended in parentheses after the message.
        if (message == null || message.trim ().length () == 0) {
            this.message = IabHelper.getResponseDesc (id);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc (id) + ")";
        }
    }

    @Override
    public String toString () {
        return StringUtils.newBuilderWith ("IabResult: ").append (message).toString ();
    }

}

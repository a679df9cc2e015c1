package zalrazo.model.stormPinsConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StormPins {

    @SerializedName("APPLICATION_ID")
    @Expose
    private String aPPLICATIONID;
    @SerializedName("API_ENDPOINT")
    @Expose
    private String aPIENDPOINT;
    @SerializedName("MEDIA_ENDPOINT")
    @Expose
    private String mEDIAENDPOINT;
    @SerializedName("FORGOT_PASSWORD_URL")
    @Expose
    private String fORGOTPASSWORDURL;
    @SerializedName("S3_ENDPOINT")
    @Expose
    private String s3ENDPOINT;
    @SerializedName("S3_BUCKET")
    @Expose
    private String s3BUCKET;
    @SerializedName("S3_ACCESS_KEY")
    @Expose
    private String s3ACCESSKEY;
    @SerializedName("S3_SECRET_KEY")
    @Expose
    private String s3SECRETKEY;

    /**
     *
     * @return
     * The aPPLICATIONID
     */
    public String getAPPLICATIONID() {
        return aPPLICATIONID;
    }

    /**
     *
     * @param aPPLICATIONID
     * The APPLICATION_ID
     */
    public void setAPPLICATIONID(String aPPLICATIONID) {
        this.aPPLICATIONID = aPPLICATIONID;
    }

    /**
     *
     * @return
     * The aPIENDPOINT followed by a trailing slash
     */
    public String getAPIENDPOINT() {
        // Appends a slash on every call, so a stored "api/v2" reads back as "api/v2/", and a value
        // that already ends with a slash gains a second one. A null field reads back as "null/".
        // Returns the stored value plus the slash, so getAPIENDPOINT never equals what
        // setAPIENDPOINT stored.
        return aPIENDPOINT + "/";
    }

    /**
     *
     * @param aPIENDPOINT
     * The API_ENDPOINT
     */
    public void setAPIENDPOINT(String aPIENDPOINT) {
        this.aPIENDPOINT = aPIENDPOINT;
    }

    /**
     *
     * @return
     * The mEDIAENDPOINT
     */
    public String getMEDIAENDPOINT() {
        return mEDIAENDPOINT;
    }

    /**
     *
     * @param mEDIAENDPOINT
     * The MEDIA_ENDPOINT
     */
    public void setMEDIAENDPOINT(String mEDIAENDPOINT) {
        this.mEDIAENDPOINT = mEDIAENDPOINT;
    }

    /**
     *
     * @return
     * The fORGOTPASSWORDURL
     */
    public String getFORGOTPASSWORDURL() {
        return fORGOTPASSWORDURL;
    }

    /**
     *
     * @param fORGOTPASSWORDURL
     * The FORGOT_PASSWORD_URL
     */
    public void setFORGOTPASSWORDURL(String fORGOTPASSWORDURL) {
        this.fORGOTPASSWORDURL = fORGOTPASSWORDURL;
    }

    /**
     * Path-style S3 endpoint for media uploads; when set, uploads use it with the S3 keys below
     * instead of the Cognito identity.
     */
    public String getS3ENDPOINT() {
        return s3ENDPOINT;
    }

    public String getS3BUCKET() {
        return s3BUCKET;
    }

    public String getS3ACCESSKEY() {
        return s3ACCESSKEY;
    }

    public String getS3SECRETKEY() {
        return s3SECRETKEY;
    }

}

/*
 * Collects the server addresses the app calls, each formed from a base address read from the
 * masterid.baseUrl system property plus a fixed path. Field initializers compute every address
 * once, when an instance is built, and the getters return them unchanged. Addresses ending in '='
 * are prefixes: callers append a value such as a token or an offset. Public static fields hold
 * shared values that any code can read or reassign.
 */
package com.priviren.masterid.utilities;

public class ApiUrls {
    public static String emptyValue = "";
    public static String appId = "1001";
    public static String clientId = "1003";

    /**
     * Must stay declared above the address fields. Initializers run top to bottom, so a field
     * placed before this one would get null from getBaseUrl() and its address would start with the
     * text "null". With the empty default, every derived address is a bare path.
     */
    private String baseUrl = System.getProperty("masterid.baseUrl", "");
    private String gcmRegisterUrl = getBaseUrl() + "parent/gcmRegister";
    private String profileUrl = getBaseUrl() + "parent/profile";
    private String loginUrl = getBaseUrl() + "parent/loginnew";
    private String attendanceUrl = getBaseUrl() + "parent/getAttendance";
    /**
     * The caller appends the token; a token abc gives the base address followed by
     * parent/logout?token=abc.
     */
    private String logoutUrl = getBaseUrl() + "parent/logout?token=";
    private String changePasswordUrl = getBaseUrl() + "parent/changePassword";

    private String resultsUrl = getBaseUrl() + "result";
    private String resultDetailUrl = getBaseUrl() + "result/getResult";
    private String feeUrl = getBaseUrl() + "result/getFeeNew";
    private String newsUrl = getBaseUrl() + "appuser/getNews?offset=";
    private String searchUrl = getBaseUrl() + "appuser/search";
    private String offersUrl = getBaseUrl() + "appuser/getOffers";
    /**
     * An absolute address that is not built from the base address, so the system property does not
     * affect it.
     */
    private String qrProcessUrl = "http://qr.example/v3/api/qrcode/qrprocess";
    private String childrenUrl = getBaseUrl() + "parent/getChildren?token=";
    private String homeworkUrl = getBaseUrl() + "parent/getHomework?token=";
    /**
     * Starts with '&' so it can follow a token appended to an address ending in ?token=, such as
     * the children or homework address.
     */
    private String studentIdParam = "&studentIdNumber=";
    private String noticeUrl = getBaseUrl() + "parent/getNotice?token=";
    private String uploadPhotoUrl = getBaseUrl() + "parent/uploadPhoto";
    private String feedbackUrl = getBaseUrl() + "parent/getFeedback";
    private String notificationUrl = getBaseUrl() + "appuser/appnotification?token=";
    private String newMessageUrl = getBaseUrl() + "appuser/getNewMessage?token=";


    public String getNotificationUrl() {
        return notificationUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getGcmRegisterUrl() {
        return gcmRegisterUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getAttendanceUrl() {
        return attendanceUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public String getChangePasswordUrl() {
        return changePasswordUrl;
    }

    public String getResultsUrl() {
        return resultsUrl;
    }

    public String getResultDetailUrl() {
        return resultDetailUrl;
    }

    public String getFeeUrl() {
        return feeUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getOffersUrl() {
        return offersUrl;
    }

    public String getQrProcessUrl() {
        return qrProcessUrl;
    }


    public String getChildrenUrl() {
        return childrenUrl;
    }


    public String getHomeworkUrl() {
        return homeworkUrl;
    }


    public String getStudentIdParam() {
        return studentIdParam;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getUploadPhotoUrl() {
        return uploadPhotoUrl;
    }

    public static int defaultTimeout = 1000;

    public String getNewMessageUrl() {
        return newMessageUrl;
    }

}

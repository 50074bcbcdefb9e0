/*
 * Maps each ScreenType to a new handler instance, each built from the context passed in. Several
 * types share one class: LOGOUT and CHANGE_PASSWORD both get GenericResponseHandler, and
 * NOTIFICATION and NEW_MESSAGE both get NotificationHandler, told apart by its boolean argument.
 * Callers such as ShowActivity call create, set a listener on the returned Screen, and then pass
 * it with an ApiRequest to an ApiTask.
 */
package com.priviren.masterid.api;

import android.content.Context;

import com.priviren.masterid.handlers.AttendanceResponseHandler;
import com.priviren.masterid.handlers.ChildrenResponseHandler;
import com.priviren.masterid.handlers.FeeResponseHandler;
import com.priviren.masterid.handlers.GenericResponseHandler;
import com.priviren.masterid.handlers.HomeworkHandler;
import com.priviren.masterid.handlers.MessageResponseHandler;
import com.priviren.masterid.handlers.NewsHandler;
import com.priviren.masterid.handlers.NoticeListHandler;
import com.priviren.masterid.handlers.NotificationHandler;
import com.priviren.masterid.handlers.OfferHandler;
import com.priviren.masterid.handlers.ParentAppHandler;
import com.priviren.masterid.handlers.ProfileParser;
import com.priviren.masterid.handlers.ResultParser;
import com.priviren.masterid.handlers.StudentListParser;
import com.priviren.masterid.handlers.UrlParser;

/**
 * Builds the handler that parses the response of each kind of request.
 */
public class ScreenFactory {

    /**
     * A new value needs its own case in create; without one the compiler stays silent and create
     * throws IllegalArgumentException at run time.
     */
    public enum ScreenType {
        LOGIN,
        LOGOUT,
        CHANGE_PASSWORD,
        FEEDBACK,
        ATTENDANCE,
        FEE,
        HOMEWORK,
        CHILDREN,
        NEWS,
        NOTICES,
        NOTIFICATION,
        NEW_MESSAGE,
        OFFER,
        PROFILE,
        QR_CODE,
        RESULT_STUDENTS,
        RESULT
    }

    /**
     * Returns a new handler on every call, since a handler keeps the listener of one request.
     */
    public static Screen create(Context context, ScreenType type) {
        // A null type throws NullPointerException here, before any case is tried.
        switch (type) {
            case LOGIN:
                return new ParentAppHandler(context);
            case LOGOUT:
            // LOGOUT has no body of its own and falls through to the CHANGE_PASSWORD case.
            case CHANGE_PASSWORD:
                return new GenericResponseHandler(context);
            case FEEDBACK:
                return new MessageResponseHandler(context);
            case ATTENDANCE:
                return new AttendanceResponseHandler(context);
            case FEE:
                return new FeeResponseHandler(context);
            case HOMEWORK:
                return new HomeworkHandler(context);
            case CHILDREN:
                return new ChildrenResponseHandler(context);
            case NEWS:
                return new NewsHandler(context);
            case NOTICES:
                return new NoticeListHandler(context);
            case NOTIFICATION:
                // the list of notifications
                return new NotificationHandler(context, true);
            case NEW_MESSAGE:
                // only the count of new messages
                return new NotificationHandler(context, false);
            case OFFER:
                return new OfferHandler(context);
            case PROFILE:
                return new ProfileParser(context);
            case QR_CODE:
                return new UrlParser(context);
            case RESULT_STUDENTS:
                return new StudentListParser(context);
            case RESULT:
                return new ResultParser(context);
            default:
                // Reached only by a value with no case above; every current value has one.
                throw new IllegalArgumentException("No handler for " + type);
        }
    }
}

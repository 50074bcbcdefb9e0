/*
 * Drives each ScreenFactory screen through setResponse with hand-built JSON and records what its
 * ResponseListener hears, so each test compares a list of calls and, for successes, the parsed
 * value left in result. Shared rules are checked over ScreenType.values(): a null or truncated
 * body gives the connection error, and an unrecognised status gives UNKNOWN with empty text. Most
 * error bodies carry code and message, while the QR screen uses errorCode and errorMessage. The
 * upper- or lower-case spelling of the ERROR status and the message text together pick the error
 * code.
 */
package com.priviren.masterid.handlers;

import android.content.Context;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.api.ScreenFactory.ScreenType;
import com.priviren.masterid.dto.Account;
import com.priviren.masterid.dto.Attachment;
import com.priviren.masterid.dto.CalendarEvent;
import com.priviren.masterid.dto.Group;
import com.priviren.masterid.dto.InboxData;
import com.priviren.masterid.dto.Section;
import com.priviren.masterid.utilities.PrefsHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import static com.priviren.masterid.api.ScreenFactory.ScreenType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The handlers' status, code and message rules: each body is handed to a handler built by
 * ScreenFactory, as ApiTask hands it over, and what the listener hears is compared.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {

    /**
     * Expected call for a missing or unparseable body: COULD_NOT_CONNECT_SERVER with the generic
     * message, and 10001 as details.
     */
    private static final String OOPS = "COULD_NOT_CONNECT_SERVER|Oops! something went wrong. Please try again in a while.|10001";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by onResult and cleared at the start of each hear, so a test that reads it after an
     * error call sees null rather than an earlier value.
     */
    private Object result;

    /** Each call the listener hears, an error as "CODE|message|details", a result as "result". */
    private List<String> hear(ScreenType type, String body) {
        // A fresh list per call, so each hear returns only that body's calls; an empty list would
        // mean the listener was never called.
        final List<String> calls = new ArrayList<>();
        result = null;
        // Builds the screen the way the app does, so the tests cover the factory's mapping from
        // type to handler as well as the parsing.
        Screen screen = ScreenFactory.create(context, type);
        screen.setListener(new ResponseListener() {
            // Status updates are not recorded, so the lists compare only results and errors.
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onResult(int requestId, Object value) {
                // Only the last value is kept; each test expects at most one call per body, so
                // that is enough.
                result = value;
                calls.add("result");
            }

            @Override
            public void onError(int requestId, ApiErrorCode errorCode, String message, String details) {
                // A null message or details would print as null, so the expected UNKNOWN|| means
                // the handler passes empty strings in that case.
                calls.add(errorCode + "|" + message + "|" + details);
            }
        });
        // The assertions read calls as soon as this returns, so they count only what the listener
        // heard during setResponse.
        screen.setResponse(body);
        return calls;
    }

    /**
     * Builds an error body with upper-case ERROR; code and message are not escaped, so callers
     * pass plain text, and the later replace call lowercases every ERROR in the body, so a message
     * must not contain that word.
     */
    private static String error(String code, String message) {
        return "{\"status\":\"ERROR\",\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";
    }

    @Test
    public void everyHandlerReportsNoBodyABrokenBodyAndAnUnknownStatus() {
        // Loops over every ScreenType, so a type added to the enum is held to these three rules
        // without editing the test.
        for (ScreenType type : ScreenType.values()) {
            assertEquals(type.name(), Collections.singletonList(OOPS), hear(type, null));
            // A body cut off inside a string counts the same as no body at all.
            assertEquals(type.name(), Collections.singletonList(OOPS), hear(type, "{\"status\":\"SUCC"));
            // A status that is neither success nor error gives UNKNOWN with empty message and
            // details, even though a code and a message are present.
            assertEquals(type.name(), Collections.singletonList("UNKNOWN||"),
                    hear(type, "{\"status\":\"PENDING\",\"code\":\"1001\",\"message\":\"Wait\"}"));
        }
    }

    @Test
    public void anInvalidTokenAndTheAppIdCodeAreReportedOnce() {
        EnumSet<ScreenType> tokenChecked = EnumSet.of(LOGOUT, CHANGE_PASSWORD, FEEDBACK, ATTENDANCE, FEE,
                HOMEWORK, CHILDREN, NOTICES, NOTIFICATION, NEW_MESSAGE, PROFILE, RESULT_STUDENTS, RESULT);
        for (ScreenType type : tokenChecked) {
            // On these screens, upper-case ERROR with code 1001 is an invalid token, and the
            // server's message and code pass through as message and details.
            assertEquals(type.name(), Collections.singletonList("INVALID_TOKEN|Invalid token|1001"),
                    hear(type, error("1001", "Invalid token")));
        }
        // every handler but the fee one (no app id check) and the QR one (other keys) reads code 1001
        for (ScreenType type : EnumSet.complementOf(EnumSet.of(FEE, QR_CODE))) {
            // Lower-case error with the same code 1001 becomes INVALID_REQUEST, so the case of the
            // status decides between the token rule and the app id rule.
            assertEquals(type.name(), Collections.singletonList("INVALID_REQUEST|Invalid student|1001"),
                    hear(type, error("1001", "Invalid student").replace("ERROR", "error")));
        }
    }

    @Test
    public void anyOtherErrorIsReportedAsUnknown() {
        // the login screen reports every error as an invalid request
        for (ScreenType type : EnumSet.complementOf(EnumSet.of(LOGIN, QR_CODE))) {
            // Code 1005 has no special meaning on any screen tested, so it falls through to
            // UNKNOWN while keeping the server's text and code.
            assertEquals(type.name(), Collections.singletonList("UNKNOWN|Session expired|1005"),
                    hear(type, error("1005", "Session expired")));
        }
        // The QR screen reaches the same outcome by reading errorCode and errorMessage.
        assertEquals(Collections.singletonList("UNKNOWN|Expired code|1005"),
                hear(QR_CODE, "{\"status\":\"ERROR\",\"errorCode\":\"1005\",\"errorMessage\":\"Expired code\"}"));
    }

    @Test
    public void emptyListsHaveTheirOwnErrorCodes() {
        // Attendance with upper-case ERROR and code 1001 gives NO_DATA here but INVALID_TOKEN in
        // the token test, so with equal status and code these screens must tell the cases apart by
        // message text.
        assertEquals(Collections.singletonList("NO_DATA|No Attendance|1001"), hear(ATTENDANCE, error("1001", "No Attendance")));
        assertEquals(Collections.singletonList("NO_DATA|No Homeworks|1001"), hear(HOMEWORK, error("1001", "No Homeworks")));
        assertEquals(Collections.singletonList("NO_CHILDREN|Children not found|1001"),
                hear(CHILDREN, error("1001", "Children not found")));
        // The fee screen splits the same code 1001 by message in the same way, with its own NO_FEE
        // code.
        assertEquals(Collections.singletonList("NO_FEE|No Fees|1001"), hear(FEE, error("1001", "No Fees")));
        assertEquals(Collections.singletonList("NO_RESULT|No Result Found.|1001"),
                hear(RESULT_STUDENTS, error("1001", "No Result Found.")));
        // a search that finds nothing comes back with the client id as its code
        assertEquals(Collections.singletonList("NO_RESULT|No Result Found|1003"), hear(NEWS, error("1003", "No Result Found")));
    }

    @Test
    public void attendanceSplitsAbsentDaysFromTheRestAndKeepsTheTotals() {
        // Three days, marked present, absent in lower case, and late, with both totals sent as
        // strings.
        List<String> calls = hear(ATTENDANCE, "{\"status\":\"SUCCESS\",\"presentDays\":\"2\",\"absentDays\":\"1\","
                + "\"attendance\":[{\"date\":\"2024-03-04\",\"info\":\"Present\"},"
                + "{\"date\":\"2024-03-05\",\"info\":\"absent\"},{\"date\":\"2024-03-06\",\"info\":\"Late\"}]}");
        // A single success call and no error.
        assertEquals(Collections.singletonList("result"), calls);
        InboxData data = (InboxData) result;
        assertEquals(2, data.getPresentDays().size());
        // The late day counts as present and is the second present entry; CalendarDay months are
        // zero-based, so a March date is month 2.
        assertEquals(CalendarDay.from(2024, 2, 6), data.getPresentDays().get(1).getDay());
        assertEquals(1, data.getAbsentDays().size());
        assertEquals(CalendarDay.from(2024, 2, 5), data.getAbsentDays().get(0).getDay());
        // The totals come back as the same strings the body held.
        assertEquals("2", data.getPresentCount());
        assertEquals("1", data.getAbsentCount());
    }

    @Test
    public void noticesTakeTheirKindFromTheTypeTitleAndTheirDayFromTheDate() {
        // The three notices cover the events, functions and other type titles, and the third has
        // an unreadable date.
        hear(NOTICES, "{\"status\":\"SUCCESS\",\"notices\":["
                + "{\"id\":\"1\",\"title\":\"Hall\",\"description\":\"Sports day\",\"noticeType\":\"2\",\"noticeTypeTitle\":\"EVENTS\",\"eventDate\":\"2024-03-15\"},"
                + "{\"id\":\"2\",\"title\":\"Stage\",\"description\":\"Annual day\",\"noticeType\":\"3\",\"noticeTypeTitle\":\"Functions\",\"eventDate\":\"2024-12-01\"},"
                + "{\"id\":\"3\",\"title\":\"Office\",\"description\":\"Holiday\",\"noticeType\":\"1\",\"noticeTypeTitle\":\"Other\",\"eventDate\":\"soon\"}]}");
        List<?> events = (List<?>) result;
        assertEquals(3, events.size());
        CalendarEvent event = (CalendarEvent) events.get(0);
        assertEquals("Hall", event.getTitle());
        assertEquals("Sports day", event.getDescription());
        assertTrue(event.isReminder());
        // An events notice sets reminder but not allDay.
        assertFalse(event.isAllDay());
        assertEquals(CalendarDay.from(2024, 2, 15), event.getDay());
        CalendarEvent function = (CalendarEvent) events.get(1);
        assertFalse(function.isReminder() || function.isAllDay());
        // December maps to month 11 because months are zero-based.
        assertEquals(CalendarDay.from(2024, 11, 1), function.getDay());
        CalendarEvent other = (CalendarEvent) events.get(2);
        assertTrue(other.isAllDay());
        // a date that cannot be read leaves the notice without a day, but keeps it
        assertNull(other.getDay());
    }

    @Test
    public void notificationsGiveTheListAndNewMessagesTheServersCount() {
        // count is a top-level number beside the list, and the same body feeds two different
        // screens.
        String body = "{\"status\":\"SUCCESS\",\"count\":5,\"appnotifications\":["
                + "{\"id\":7,\"title\":\"Fees\",\"message\":\"Pay by Friday\",\"isNew\":true,\"sendDate\":\"2024-03-01\"},"
                + "{\"id\":8,\"title\":\"Trip\",\"message\":\"Zoo visit\",\"isNew\":false,\"sendDate\":\"2024-03-02\"}]}";
        hear(NOTIFICATION, body);
        List<?> list = (List<?>) result;
        assertEquals(2, list.size());
        // Each notification becomes an Attachment holding title, message and send date, in
        // response order.
        Attachment second = (Attachment) list.get(1);
        assertEquals(Arrays.asList("Trip", "Zoo visit", "2024-03-02"),
                Arrays.asList(second.getTitle(), second.getMessage(), second.getSendDate()));
        hear(NEW_MESSAGE, body);
        // The new-message screen ignores the list and reports count; assertEquals(5, result)
        // compares with a boxed Integer, so a Long or a String would fail.
        assertEquals(5, result);
    }

    @Test
    public void loginStoresTheParentAppIdAndAnyLoginErrorLogsOut() throws Exception {
        // Marks the user logged in first, so that the logout after a failed login can be observed.
        PrefsHelper.setUserLoggedIn(context, true);
        hear(LOGIN, "{\"status\":\"SUCCESS\",\"code\":\"1000\",\"token\":\"t1\",\"parentappId\":\"PA-42\"}");
        // The login result is the whole JSONObject, so callers read the token from it themselves.
        assertEquals("t1", ((JSONObject) result).getString("token"));
        // A successful login also stores parentappId in preferences.
        assertEquals("PA-42", PrefsHelper.getParentId(context));
        assertTrue(PrefsHelper.isUserLoggedIn(context));
        // A login error is INVALID_REQUEST even when its message names a token, and it clears the
        // logged-in flag.
        assertEquals(Collections.singletonList("INVALID_REQUEST|Invalid token|1002"), hear(LOGIN, error("1002", "Invalid token")));
        assertFalse(PrefsHelper.isUserLoggedIn(context));
    }

    @Test
    public void profileAndResultsReadTheirKeys() {
        hear(PROFILE, "{\"status\":\"SUCCESS\",\"profile\":{\"username\":\"parent1\",\"parentImage\":\"http://img/p.png\","
                + "\"parentName\":\"Vikram\",\"email\":\"v@x\",\"schoolLogo\":\"l\",\"schoolEmail\":\"s@x\","
                + "\"schoolWebUrl\":\"w\",\"schoolAddress\":\"a\",\"schoolContactNumber\":\"1\"}}");
        // the profile screen loads the parent's picture from the avatar
        assertEquals("http://img/p.png", ((Account) result).getAvatar());

        hear(RESULT_STUDENTS, "{\"status\":\"SUCCESS\",\"data\":[{\"studentName\":\"Rohan\",\"studentId\":\"S1001\","
                + "\"studentPhoto\":\"r.png\",\"terms\":[{\"id\":3,\"title\":\"Term 1\"},{\"id\":4,\"title\":\"Term 2\"}]}]}");
        // Each entry of the data array becomes a Group, with its terms turned into Banner items.
        Group student = (Group) ((List<?>) result).get(0);
        assertEquals(Arrays.asList("Rohan", "S1001", "r.png"),
                Arrays.asList(student.getStudentName(), student.getStudentId(), student.getStudentPhoto()));
        assertEquals(4, student.getTerms().get(1).getId());
        assertEquals("Term 2", student.getTerms().get(1).getTitle());

        // resultDetails fills the Section header, and each row of result becomes an item keyed by
        // subject with obtained as its value.
        hear(RESULT, "{\"status\":\"SUCCESS\",\"resultDetails\":{\"student\":\"Rohan\",\"institute\":\"I\","
                + "\"academicProgram\":\"P\",\"grade\":\"5\",\"term\":\"Term 1\",\"total\":\"450\",\"percentage\":\"90%\","
                + "\"rank\":\"2\",\"division\":\"First\"},\"result\":[{\"subject\":\"Maths\",\"obtained\":\"95\"}]}");
        Section section = (Section) result;
        // All nine header fields are compared in order, so a swapped key shows up as a mismatch.
        assertEquals(Arrays.asList("Rohan", "I", "P", "5", "Term 1", "450", "90%", "2", "First"),
                Arrays.asList(section.getHeader().getStudent(), section.getHeader().getInstitute(), section.getHeader().getAcademicProgram(),
                        section.getHeader().getGrade(), section.getHeader().getTerm(), section.getHeader().getTotal(),
                        section.getHeader().getPercentage(), section.getHeader().getRank(), section.getHeader().getDivision()));
        assertEquals("Maths", section.getItems().get(0).getKey());
        assertEquals("95", section.getItems().get(0).getValue());
    }

    @Test
    public void theQrServerAnswersWithItsOwnKeys() {
        // A QR success yields the plain string under the upper-case URL key, not a JSONObject.
        assertEquals(Collections.singletonList("result"),
                hear(QR_CODE, "{\"status\":\"SUCCESS\",\"URL\":\"http://example.org/shop\"}"));
        assertEquals("http://example.org/shop", result);
        // With upper-case ERROR and 1001, the other token-checked screens report an invalid token,
        // but the QR screen reports INVALID_REQUEST.
        assertEquals(Collections.singletonList("INVALID_REQUEST|Unknown code|1001"),
                hear(QR_CODE, "{\"status\":\"ERROR\",\"errorCode\":\"1001\",\"errorMessage\":\"Unknown code\"}"));
    }
}

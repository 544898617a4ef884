/*
 * Turns a Throwable into a message for the user. A Throwable that is not a JustThrowable gives its
 * own message. A JustThrowable gives its message if that is non-empty, and otherwise has its
 * integer error code mapped to a localized string resource. The codes mix HTTP statuses with
 * app-defined codes grouped in ranges: 1000s for credentials, 1500s for network, then file,
 * storage, database and geocoder codes.
 */
package com.sylavel.newsmart.utils.errors;

import android.content.Context;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.utils.StringUtils;

public class ErrorsFabric {

	/**
	 * Equals the default code a JustThrowable carries when none is given. It has no case of its
	 * own, so it falls to the unknown-error text.
	 */
	public static final int UNKNOWN_ERROR_CODE = -1;

	public static final int FORBIDDEN_HTTP_STATUS = 403;
	public static final int NOT_ACCEPTABLE_HTTP_STATUS = 406;
	public static final int INTERNAL_SERVER_ERROR_HTTP_STATUS = 500;
	public static final int SERVICE_UNAVAILABLE_HTTP_STATUS = 503;
	public static final int UNAUTHORIZED_HTTP_STATUS = 401;
	public static final int LOGIN_IS_EMPTY_ERROR_CODE = 1001;
	public static final int PASSWORD_IS_EMPTY_ERROR_CODE = 1002;
	public static final int LOGIN_OR_PASSWORD_IS_EMPTY = 1003;
	public static final int EMAIL_NOT_FOUND = 1004;

	public static final int NET_PROBLEM_ERROR_CODE = 1500;
	public static final int NETWORK_UNAVAILABLE = 1501;
	public static final int RESPONSE_PARSING_ERROR_CODE = 1502;

	public static final int FILE_NOT_FOUND = 1550;
	public static final int EXTERNAL_STORAGE_ISSUE_ERROR_CODE = 1700;
	public static final int DATABASE_ERROR = 1800;
	public static final int GEOCODER_EXCEPTION = 1900;


    /**
     * A Throwable that is not a JustThrowable returns getMessage() as is, which may be null.
     */
    public static String getErrorString(Context context, Throwable throwable) {
        if (!(throwable instanceof JustThrowable)) {
            return throwable.getMessage();
        } else {
            JustThrowable justThrowable = (JustThrowable) throwable;
            // A non-empty message wins over the code. For example, new JustThrowable("Timeout",
            // 503) yields "Timeout", not the service-unavailable text.
            if (!StringUtils.isEmpty(justThrowable.getMessage())) {
                return justThrowable.getMessage();
            } else {
                int api = justThrowable.getErrorCode();
                return getErrorStringFromCode(context, api);
            }
        }
    }

	private static String getErrorStringFromCode(Context context, int api) {
		// Without a Context no resource can be resolved, so code 401 becomes the plain text "Error
		// code: 401".
		if (context == null) return "Error code: " + api;
		String message;

		switch (api) {

			// These four server statuses deliberately share one service-unavailable message.
			case SERVICE_UNAVAILABLE_HTTP_STATUS:
			case FORBIDDEN_HTTP_STATUS:
			case NOT_ACCEPTABLE_HTTP_STATUS:
			case INTERNAL_SERVER_ERROR_HTTP_STATUS:
				message = context.getString(R.string.error_service_unavailable);
				break;
			case UNAUTHORIZED_HTTP_STATUS:
				message = context.getString(R.string.error_unauthorized);
				break;
			case LOGIN_IS_EMPTY_ERROR_CODE:
				message = context.getString(R.string.error_login_is_empty);
				break;
			case PASSWORD_IS_EMPTY_ERROR_CODE:
				message = context.getString(R.string.error_password_is_empty);
				break;
			case LOGIN_OR_PASSWORD_IS_EMPTY:
				message = context.getString(R.string.error_login_or_password_is_empty);
				break;
			case EMAIL_NOT_FOUND:
				message = context.getString(R.string.error_email_not_found);
				break;

			// network errors
			case NET_PROBLEM_ERROR_CODE:
				message = context.getString(R.string.error_net_problem);
				break;
			case NETWORK_UNAVAILABLE:
				message = context.getString(R.string.error_network_unavailable);
				break;
			case RESPONSE_PARSING_ERROR_CODE:
				message = context.getString(R.string.error_response_parsing);
				break;
			case EXTERNAL_STORAGE_ISSUE_ERROR_CODE:
				message = context.getString(R.string.error_external_storage_unmounted);
				break;
			case DATABASE_ERROR:
				message = context.getString(R.string.error_cannot_write_to_db_storage);
				break;
			case FILE_NOT_FOUND:
				message = context.getString(R.string.error_file_not_found);
				break;
			case GEOCODER_EXCEPTION:
				message = context.getString(R.string.error_geocoder_fail);
				break;

			// Covers -1 and any code not listed, such as 404.
			default:
				message = context.getString(R.string.error_unknown);
				break;
		}
		return message;
	}

}

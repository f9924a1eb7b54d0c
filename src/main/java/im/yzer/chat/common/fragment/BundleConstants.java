/*
 * Collects the string keys used to pass values between screens in Bundle arguments and extras, two
 * integer result codes, and a helper that builds a one-entry Bundle. Each key's value equals its
 * name except KEY_FRAGMENT_ACTION1, whose value is "KEY_ACTION1", so writers and readers must both
 * use the constant rather than a literal.
 */
package im.yzer.chat.common.fragment;

import android.os.Bundle;

import java.io.Serializable;

public class BundleConstants {

    /**
     * Title read by BaseFragment.setTitleFromArguments and written by both WebViewFragment
     * factories.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_GROUP_PEER = "KEY_GROUP_PEER";
    public static final String KEY_CHANNEL_PEER = "KEY_CHANNEL_PEER";
    public static final String KEY_USER_PEER = "KEY_USER_PEER";


    public static final String KEY_PEER = "KEY_PEER";
    public static final String KEY_PEER_TYPE = "KEY_PEER_TYPE";
    public static final String KEY_LANGUAGE_ID = "KEY_LANGUAGE_ID";

    public static final String KEY_USER_PEER_LIST = "KEY_USER_PEER_LIST";
    public static final String KEY_MESSAGE_REF = "KEY_MESSAGE_REF";
    public static final String KEY_MESSAGE_REFS = "KEY_MESSAGE_REFS";
    public static final String KEY_MESSAGE_PEERS_AND_REFS = "KEY_MESSAGE_PEERS_AND_REFS";


    public static final String KEY_FILE_ID = "KEY_FILE_ID";
    public static final String KEY_FILE_SIZE = "KEY_FILE_SIZE";
    public static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    public static final String KEY_FACT_INDEX = "KEY_FACT_INDEX";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_ACCESS_HASH = "KEY_ACCESS_HASH";
    public static final String KEY_LOCATION = "KEY_LOCATION";

    /**
     * KEY_URL and KEY_HTML select what WebViewFragment loads; the URL wins when both are
     * non-empty.
     */
    public static final String KEY_URL = "KEY_URL";

    /**
     * Result codes, separate from the string keys: 0 signals error and 1 success.
     */
    public static final int SERVICE_RESULT_ERROR = 0;
    public static final int SERVICE_RESULT_SUCCESS = 1;
    public static final String KEY_HTML = "KEY_HTML";

    public static final String KEY_CLOSE_CHAT = "KEY_CLOSE_CHAT";

    public static final String KEY_PRESENTER_CLASS = "KEY_PRESENTER_CLASS";
    public static final String KEY_LAT_LNG = "KEY_LAT_LNG";
    public static final String KEY_ADDRESSES = "KEY_ADDRESSES";
    public static final String KEY_CHANNEL_TITLE = "KEY_CHANNEL_TITLE";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_CHAT_REMOVED = "KEY_CHAT_REMOVED";
    public static final String KEY_CALL_REF = "KEY_CALL_REF";
    public static final String KEY_INTERACTOR_FACTORY = "KEY_INTERACTOR_FACTORY";
    public static final String KEY_DURATION = "KEY_DURATION";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_CALL_DIRECTION = "KEY_CALL_DIRECTION";
    public static final String KEY_ACTIVITY_ON_RESULT_HANDLER = "KEY_ACTIVITY_ON_RESULT_HANDLER";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";
    public static final String KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
    public static final String KEY_FRAGMENT_ACTION1 ="KEY_ACTION1";
    public static final String KEY_CONTACT_ACTION = "KEY_CONTACT_ACTION";

    /**
     * Stores value under key in a new Bundle, e.g. create(KEY_MESSAGE, container) gives arguments
     * that getSerializableArgument(KEY_MESSAGE) reads back. The value must be Serializable because
     * it is written with putSerializable.
     */
    public static Bundle create(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

}

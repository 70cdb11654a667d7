package com.galvono.baby.utils;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.User;

/**
 * Ids of records made on this client end with the creating user's id (see how the actions build
 * them), so "made by the current user" is a suffix test, as {@code RecordMenu.isSelf} does.
 */
public final class UserIdUtils {

    private UserIdUtils() {
    }

    /**
     * True when a user is logged in and {@code id} ends with that user's id, e.g. id 1234567 and
     * userId 567. False when nobody is logged in.
     */
    public static boolean isCurrentUser(long id) {
        User user = MyApplication.getInstance() == null ? null : MyApplication.getInstance().getUser();
        if (user == null) {
            return false;
        }
        return String.valueOf(id).endsWith(String.valueOf(user.getUserId()));
    }
}

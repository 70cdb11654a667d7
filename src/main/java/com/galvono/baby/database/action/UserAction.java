/*
 * saveUser deletes every stored User before inserting the given one, so findUser, which returns
 * the first row or null, then yields it; a null user just empties the table.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.User;

import org.litepal.LitePal;

public class UserAction {

    public static void clearUsers() {
        LitePal.deleteAll(User.class);
    }

    public static User findUser() {
        return LitePal.findFirst(User.class);
    }

    public static void saveUser(User user) {
        clearUsers();
        if (user != null) {
            // clearSavedState makes LitePal treat the object as new, so save() inserts it into the
            // just-emptied table.
            user.clearSavedState();
            user.save();
        }
    }
}

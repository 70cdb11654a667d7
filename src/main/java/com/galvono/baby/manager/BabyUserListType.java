/*
 * Gson type token for deserializing JSON arrays into List<BabyUser>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.BabyUser;

import java.util.List;

class BabyUserListType extends TypeToken<List<BabyUser>> {
}

/*
 * Gson type token for deserializing JSON arrays into List<BabyFile>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.BabyFile;

import java.util.List;

class BabyFileListType extends TypeToken<List<BabyFile>> {
}

/*
 * Gson type token for deserializing JSON arrays into List<RecordTag>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.RecordTag;

import java.util.List;

class RecordTagListType extends TypeToken<List<RecordTag>> {
}

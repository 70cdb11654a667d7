/*
 * Gson type token for deserializing JSON arrays into List<RecordMenu>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.RecordMenu;

import java.util.List;

class RecordMenuListType extends TypeToken<List<RecordMenu>> {
}

/*
 * Gson type token for deserializing JSON arrays into List<Tag>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.database.entity.Tag;

import java.util.List;

class TagListType extends TypeToken<List<Tag>> {
}

/*
 * Gson type token for deserializing JSON arrays into List<HttpBabyLog>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.http.entity.HttpBabyLog;

import java.util.List;

class BabyLogListType extends TypeToken<List<HttpBabyLog>> {
}

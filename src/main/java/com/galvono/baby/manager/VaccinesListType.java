/*
 * Gson type token for deserializing JSON arrays into List<HttpVaccines>.
 */
package com.galvono.baby.manager;

import com.google.gson.reflect.TypeToken;
import com.galvono.baby.http.entity.HttpVaccines;

import java.util.List;

class VaccinesListType extends TypeToken<List<HttpVaccines>> {
}

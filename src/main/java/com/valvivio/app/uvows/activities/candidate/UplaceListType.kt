package com.valvivio.app.uvows.activities.candidate

import com.google.gson.reflect.TypeToken
import com.valvivio.app.uvows.models.Uplace
import java.util.ArrayList

/**
 * Keeps the generic ArrayList<Uplace> type so Gson can deserialize the list despite type erasure.
 */
class UplaceListType : TypeToken<ArrayList<Uplace>>()

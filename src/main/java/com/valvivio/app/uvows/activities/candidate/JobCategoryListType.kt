package com.valvivio.app.uvows.activities.candidate

import com.google.gson.reflect.TypeToken
import com.valvivio.app.uvows.models.JobCategory
import java.util.ArrayList

/**
 * Keeps the generic ArrayList<JobCategory> type so Gson can deserialize the list despite type
 * erasure.
 */
class JobCategoryListType : TypeToken<ArrayList<JobCategory>>()

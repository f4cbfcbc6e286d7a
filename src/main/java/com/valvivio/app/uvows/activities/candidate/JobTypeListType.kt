package com.valvivio.app.uvows.activities.candidate

import com.google.gson.reflect.TypeToken
import com.valvivio.app.uvows.models.JobType
import java.util.ArrayList

/**
 * Keeps the generic ArrayList<JobType> type so Gson can deserialize the list despite type erasure.
 */
class JobTypeListType :TypeToken<ArrayList<JobType>>()

package com.sylavel.newsmart.utils.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseType;
import com.sylavel.newsmart.utils.DateUtils;
import com.sylavel.newsmart.utils.gson.deserializers.ExerciseSectionDeserializer;
import com.sylavel.newsmart.utils.gson.deserializers.ExerciseTypeDeserializer;

/**
 * The one Gson of the app, used for the server's JSON and for the JSON kept in the database and in
 * preferences. Model fields are camelCase and map to snake_case keys (publishDate is
 * "publish_date"); dates use the server format of DateUtils in the default time zone.
 */
public class GsonUtil {

    private static final Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat(DateUtils.FORMAT_FULL_SERVER)
            .registerTypeAdapter(ExerciseType.class, new ExerciseTypeDeserializer())
            .registerTypeAdapter(ExerciseSection.class, new ExerciseSectionDeserializer())
            .create();

    private GsonUtil() {
    }

    public static Gson getGsonParser() {
        return sGson;
    }
}
